/*
 * Bundles requests, documents and vehicles into one value; as a data class it compares by list
 * contents.
 */
package com.mivenex.customer.feature.documents

import com.mivenex.customer.api.DocumentItem
import com.mivenex.customer.api.DocumentRequest
import com.mivenex.customer.api.Vehicle

data class DocumentsUiData(
    val requests: List<DocumentRequest>,
    val documents: List<DocumentItem>,
    val vehicles: List<Vehicle>
)
