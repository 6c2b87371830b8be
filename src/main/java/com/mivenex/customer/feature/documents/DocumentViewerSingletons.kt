package com.mivenex.customer.feature.documents

import androidx.compose.runtime.Composable

import kotlin.Unit

/**
 * Holds shared composable lambdas so a single instance is reused instead of a new one being built
 * on each recomposition.
 */
internal object DocumentViewerSingletons {
    /** Close icon content used by the document viewer's close button. */
    internal val closeIcon: @Composable () -> Unit = DocumentViewerCloseIcon
}
