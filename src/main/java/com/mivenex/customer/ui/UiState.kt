/*
 * Models a loading result as loading, a failure with a message, or loaded data.
 */
package com.mivenex.customer.ui

sealed interface UiState<out T> {
    data object Loading : UiState<Nothing>
    data class Error(val message: String) : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
}
