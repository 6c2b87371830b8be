/*
 * Fetches the photos of one job from the API as soon as the view model is created, and publishes
 * loading, success or error states through one flow that the screen observes; load can be called
 * again to refetch.
 */
package com.mivenex.customer.feature.photos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.Photo
import com.mivenex.customer.ui.UiState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Lists the photos of a job. */
class PhotosViewModel(
    private val apiClient: ApiClient,
    /** Job whose photos are being shown. */
    private val jobId: String,
) : ViewModel() {

    private val _photos = MutableStateFlow<UiState<List<Photo>>>(UiState.Loading)
    val photos: StateFlow<UiState<List<Photo>>> = _photos

    init {
        load()
    }

    fun load() {
        // Resetting to Loading first makes a refetch after an earlier error or success show
        // progress again.
        _photos.value = UiState.Loading
        viewModelScope.launch {
            try {
                val data = apiClient.call { it.photos(jobId) }
                _photos.value = UiState.Success(data.photos)
            } catch (e: ApiException) {
                _photos.value = UiState.Error(e.message)
            }
        }
    }
}
