package com.mivenex.customer.feature.parts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.JobPart
import com.mivenex.customer.ui.UiState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Sentinel job id meaning that no job is selected. */
const val PARTS_NO_JOB = "none"

/**
 * Holds the parts of one job as a UiState that starts as Loading.
 */
class PartsViewModel(
    private val apiClient: ApiClient,
    /** The job whose parts are shown; blank or [PARTS_NO_JOB] means no job. */
    private val jobId: String,
) : ViewModel() {

    private val _parts = MutableStateFlow<UiState<List<JobPart>>>(UiState.Loading)
    val parts: StateFlow<UiState<List<JobPart>>> = _parts

    init {
        load()
    }

    /** Fetch the parts of the job, or show an empty list when there is no job. */
    fun load() {
        // A blank id or the sentinel skips the network and yields an empty Success, never Error.
        if (jobId.isBlank() || jobId == PARTS_NO_JOB) {
            _parts.value = UiState.Success(emptyList())
            return
        }
        // Reset to Loading so a reload shows progress instead of stale parts or an old error.
        _parts.value = UiState.Loading
        viewModelScope.launch {
            try {
                val data = apiClient.call { it.jobParts(jobId) }
                _parts.value = UiState.Success(data.parts)
            } catch (e: ApiException) {
                _parts.value = UiState.Error(e.message)
            }
        }
    }
}
