/*
 * Loads a job's rating and the shop's about data through the API client, and submits a customer
 * rating, exposing each as a StateFlow for the UI. Construction starts both loads at once.
 * Submission moves submitState from Idle to Submitting and then to Done or Failed, ignoring new
 * calls while one is in flight.
 */
package com.mivenex.customer.feature.rating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.RatingCategoryScores
import com.mivenex.customer.api.RatingData
import com.mivenex.customer.api.RatingSubmitRequest
import com.mivenex.customer.api.ShopAboutData
import com.mivenex.customer.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RatingViewModel(
  private val apiClient: ApiClient,
  val jobId: String,
) : ViewModel() {
  private val _rating = MutableStateFlow<UiState<RatingData>>(UiState.Loading)
  val rating: StateFlow<UiState<RatingData>> = _rating

  private val _submitState = MutableStateFlow<RatingSubmitState>(RatingSubmitState.Idle)
  val submitState: StateFlow<RatingSubmitState> = _submitState

  private val _shopAbout = MutableStateFlow<ShopAboutData?>(null)
  val shopAbout: StateFlow<ShopAboutData?> = _shopAbout

  init {
    load()
    viewModelScope.launch {
      try {
        // A failed shop request is swallowed, so shopAbout stays null both before loading and
        // after an ApiException.
        _shopAbout.value = apiClient.call { shopAbout() }
      } catch (_: ApiException) {}
    }
  }

  fun load() {
    // Reset first so that a retry after an Error shows Loading again until the new result arrives.
    _rating.value = UiState.Loading
    viewModelScope.launch {
      try {
        val data = apiClient.call { rating(jobId) }
        _rating.value = UiState.Success(data)
      } catch (err: ApiException) {
        _rating.value = UiState.Error(err.message)
      }
    }
  }

  /**
   * Submit score plus the optional per-category scores. A category outside 1..5 (e.g. 0 when left
   * blank) falls back to the overall score.
   */
  fun submit(
    score: Int,
    feedback: String,
    communication: Int,
    quality: Int,
    timeliness: Int,
    publishPermission: Boolean,
  ) {
    // A score below 1 means nothing was chosen. Submitting is set before the coroutine launches,
    // so a second tap returns here instead of sending another request.
    if (score < 1 || _submitState.value is RatingSubmitState.Submitting) return
    _submitState.value = RatingSubmitState.Submitting
    viewModelScope.launch {
      try {
        val result =
          apiClient.call {
            // Example: with score 4, a communication of 0 or 7 is sent as 4, while 2 is sent as 2.
            submitRating(
              jobId,
              RatingSubmitRequest(
                ratingScore = score,
                feedback = feedback.trim(),
                ratingBreakdown =
                  RatingCategoryScores(
                    communication = communication.takeIf { it in 1..5 } ?: score,
                    quality = quality.takeIf { it in 1..5 } ?: score,
                    timeliness = timeliness.takeIf { it in 1..5 } ?: score,
                  ),
                publishPermission = publishPermission,
              ),
            )
          }
        // Done keeps the score and permission that were sent, alongside the server result.
        _submitState.value = RatingSubmitState.Done(result, score, publishPermission)
      } catch (err: ApiException) {
        // Leaving Submitting here lets a later submit call retry.
        _submitState.value = RatingSubmitState.Failed(err.message)
      }
    }
  }
}
