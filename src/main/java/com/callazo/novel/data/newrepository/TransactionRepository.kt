/*
 * Fetches reward and top-up denomination lists and submits author-support requests through
 * ApiInterface, publishing each result in its own StateFlow. Each call first resets its flow to
 * null, then posts LOADING, LOADED or ERROR into one LiveData shared by all three calls, so that
 * LiveData shows whichever call posted last. Failures are logged and routed into a separate error
 * LiveData. Callers read results from the flows, and status and errors from getNetworkState and
 * getErrResponse.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseRepository
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.model.RewardModel
import com.callazo.novel.data.model.SupportAuthorModel
import com.callazo.novel.data.model.SupportAuthorRequest
import com.callazo.novel.data.model.TopUpModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TransactionRepository(private val apiInterface: ApiInterface) : BaseRepository() {
    private val tag = TransactionRepository::class.java.simpleName

    /**
     * postValue hands values to the main thread asynchronously, so observers may see only the
     * latest of quickly posted states.
     */
    private val _networkState = MutableLiveData<NetworkState>()

    private val _supportAuthor = MutableStateFlow<SupportAuthorModel?>(null)
    val supportAuthor: StateFlow<SupportAuthorModel?> = _supportAuthor.asStateFlow()

    private val _topUpInfoList = MutableStateFlow<TopUpModel?>(null)
    val topUpInfoList: StateFlow<TopUpModel?> = _topUpInfoList.asStateFlow()

    private val _rewardInfoList = MutableStateFlow<RewardModel?>(null)
    val rewardInfoList: StateFlow<RewardModel?> = _rewardInfoList.asStateFlow()

    private val _errResponse = MutableLiveData<NewErrorResponse>()
    /**
     * Passes the throwable to the inherited errorResponse with a callback that posts whatever it
     * produces into _errResponse.
     */
    private fun errorResponse(e: Throwable) {
        errorResponse(e) { _errResponse.postValue(it) }
    }

    suspend fun getRewardList() {
        // Cleared first so collectors never see the previous list while a new one loads; after a
        // failure it stays null.
        _rewardInfoList.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val result = apiInterface.getRewardDenominationList()
            _rewardInfoList.emit(result)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message.orEmpty())
            errorResponse(e)
        }
    }

    suspend fun getTopUpList() {
        _topUpInfoList.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val result = apiInterface.getDenominationList()
            _topUpInfoList.emit(result)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message.orEmpty())
            errorResponse(e)
        }
    }

    suspend fun supportAuthor(request: SupportAuthorRequest) {
        // A null value after this call means either still running or failed, and the network state
        // tells which.
        _supportAuthor.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val result = apiInterface.supportAuthor(request)
            _supportAuthor.emit(result)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message.orEmpty())
            errorResponse(e)
        }
    }

    /**
     * Returned as read-only LiveData so callers cannot post into it.
     */
    fun getErrResponse(): LiveData<NewErrorResponse> {
        return _errResponse
    }

    fun getNetworkState(): LiveData<NetworkState> {
        return _networkState
    }
}
