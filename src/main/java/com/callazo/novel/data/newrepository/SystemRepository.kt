/*
 * Sends user feedback through ApiInterface and publishes the reply as a StateFlow. Loading state
 * and errors are reported through LiveData using the same pattern as StatRepository.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.response.FeedbackRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import base.BaseRepository

class SystemRepository(private val apiInterface: ApiInterface) : BaseRepository() {

    private val tag = this::class.java.simpleName

    private val _networkState = MutableLiveData<NetworkState>()
    /**
     * This is not reset before each call. After a failure it still holds the previous reply, and a
     * reply equal to the last one is not re-emitted.
     */
    private val _feedbackResponse = MutableStateFlow<BaseModel<*>?>(null)
    val feedbackResponse: StateFlow<BaseModel<*>?> = _feedbackResponse.asStateFlow()

    private val _errResponse = MutableLiveData<NewErrorResponse>()

    private fun errorResponse(e: Throwable) {
        super.errorResponse(e) { err -> _errResponse.postValue(err) }
    }

    suspend fun submitFeedback(request: FeedbackRequest) {
        try {
            // The states are posted so that main-thread observers can follow the request whatever
            // thread the caller runs on.
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.submitFeedback(request)
            _feedbackResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            // Passes e to the base class's errorResponse, and any NewErrorResponse it hands back
            // through the callback is posted to _errResponse.
            errorResponse(e)
        }
    }

    fun getErrResponse(): LiveData<NewErrorResponse> {
        return _errResponse
    }

    fun getNetworkState(): LiveData<NetworkState> {
        return _networkState
    }
}
