/*
 * States of one signature submission, ending in Done with an optional document id or in Failed.
 */
package com.mivenex.customer.feature.sign

/** Submission state of a signature. */
sealed interface SubmitState {
    data object Idle : SubmitState
    data object Submitting : SubmitState
    data class Done(val signedDocumentId: String?) : SubmitState
    data class Failed(val message: String) : SubmitState
}
