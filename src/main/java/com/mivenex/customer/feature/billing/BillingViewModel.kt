/*
 * Fetches a job's invoice, then its parts, and publishes both as one UiState stream; each load
 * restarts from Loading.
 */
package com.mivenex.customer.feature.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class BillingViewModel(
	private val apiClient: ApiClient,
	private val jobId: String,
): ViewModel() {
	private val _billing = MutableStateFlow<UiState<BillingData>>(UiState.Loading)
	val billing: StateFlow<UiState<BillingData>> = _billing

	/**
	 * Starting the fetch at construction means collectors see Loading, then the result, without
	 * anyone calling load.
	 */
	init { load() }

	fun load() {
		_billing.value = UiState.Loading
		viewModelScope.launch {
			try {
				val invoice = apiClient.call { it.invoice(jobId) }
				// Parts are optional; a failure here still shows the invoice.
				val parts = try {
					apiClient.call { it.jobParts(jobId) }.parts
				} catch (_: ApiException) {
					emptyList()
				}
				_billing.value = UiState.Success(BillingData(invoice, parts))
			} catch (e: ApiException) {
				// Only ApiException is caught; an invoice failure replaces any earlier data with
				// an Error carrying its message.
				_billing.value = UiState.Error(e.message)
			}
		}
	}
}
