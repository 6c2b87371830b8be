/*
 * Exposes the view model's load as a plain reload callback.
 */
package com.mivenex.customer.feature.billing

internal fun billingReload(viewModel: BillingViewModel): () -> Unit = viewModel::load
