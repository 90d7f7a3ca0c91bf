/*
 * Loads the user's deals and claims a deal through ApiInterface inside suspend functions,
 * publishing each result on its own StateFlow. Loading status and parsed errors go to LiveData
 * that both calls share, so whichever call ran last decides what networkState and errResponse
 * hold. Each call first resets its result flow to null, then posts LOADING. It then either emits
 * the response and posts LOADED, or posts ERROR and hands the exception to the BaseRepository
 * error handling.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.ClaimModel
import com.callazo.novel.data.model.ClaimRequest
import com.callazo.novel.data.model.MyDealsModel
import com.callazo.novel.data.model.NewErrorResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import base.BaseRepository

class PromotionRepository(private val apiInterface: ApiInterface) : BaseRepository() {

    private val tag = PromotionRepository::class.java.simpleName


    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> get() = _networkState


    private val _claimResponse = MutableStateFlow<ClaimModel?>(null)
    val claimResponse: StateFlow<ClaimModel?> = _claimResponse.asStateFlow()


    private val _dealResponse = MutableStateFlow<MyDealsModel?>(null)
    val dealResponse: StateFlow<MyDealsModel?> = _dealResponse.asStateFlow()


    private val _errResponse = MutableLiveData<NewErrorResponse>()
    val errResponse: LiveData<NewErrorResponse> get() = _errResponse

    /**
     * Passes the throwable to the BaseRepository overload and posts whatever NewErrorResponse that
     * overload gives to its callback.
     */
    private fun errorResponse(e: Throwable) {
        super.errorResponse(e) {
            _errResponse.postValue(it)
        }
    }

    suspend fun getMyDeals() {


        // StateFlow skips a value equal to the current one, so clearing it first lets collectors
        // see a repeated identical response as a new result.
        _dealResponse.emit(null)
        try {

            _networkState.postValue(NetworkState.LOADING)

            val resp = apiInterface.getMyDeals()

            _dealResponse.emit(resp)
            _networkState.postValue(NetworkState.LOADED)

        } catch (e: Exception) {
            // The old deals value stays null after a failure, so observers see no stale list
            // alongside the ERROR state.
            _networkState.postValue(NetworkState.ERROR)

            Log.e(tag, e.message.orEmpty())
            errorResponse(e)
        }


    }

    suspend fun unlockDeal(request: ClaimRequest) {


        // Cleared for the same reason as the deals flow, so a claim result equal to the previous
        // one is still delivered.
        _claimResponse.emit(null)
        try {

            _networkState.postValue(NetworkState.LOADING)

            val resp = apiInterface.claimDeal(request)

            _claimResponse.emit(resp)
            _networkState.postValue(NetworkState.LOADED)

        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)

            Log.e(tag, e.message.orEmpty())
            errorResponse(e)
        }


    }

}
