/*
 * Holds a job's wall as a UiState flow for a screen to collect: creation starts the first load,
 * and each later load() call resets the state to Loading and fetches again in viewModelScope.
 */
package com.mivenex.customer.feature.wall

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.WallData
import com.mivenex.customer.ui.UiState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ShopWallViewModel(private val apiClient: ApiClient, private val jobId: String) : ViewModel() {
    private val _wall = MutableStateFlow<UiState<WallData>>(UiState.Loading)
    val wall: StateFlow<UiState<WallData>> = _wall

    init {
        load()
    }

    fun load() {
        _wall.value = UiState.Loading
        viewModelScope.launch {
            try {
                _wall.value = UiState.Success(apiClient.call { wall(jobId) })
            } catch (exc: ApiException) {
                _wall.value = UiState.Error(exc.message)
            }
        }
    }
}
