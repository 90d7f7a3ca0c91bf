/*
 * Wraps ApiInterface calls for rating novels, searching tags and counting banner clicks, popup
 * banners and chapter reads. The suspend calls publish their replies through StateFlows. The
 * tracking calls run as RxJava subscriptions added to a CompositeDisposable that the caller owns,
 * and they post their results to LiveData. All failures go to one shared error LiveData, and
 * rateNovel and searchTag share one network state, so calls that overlap overwrite each other's
 * state.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.model.RatingRequest
import com.callazo.novel.data.model.TagModel
import com.callazo.novel.data.model.TagRequest
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import base.BaseRepository

class StatRepository(private val apiInterface: ApiInterface) : BaseRepository() {

    private val tag = this::class.java.simpleName

    /**
     * Only rateNovel and searchTag update this. The Rx tracking calls never touch it.
     */
    private val _networkState = MutableLiveData<NetworkState>()
    /**
     * Null means that no reply has arrived yet or that a request is in progress.
     */
    private val _rateNovelResponse = MutableStateFlow<BaseModel<*>?>(null)
    val rateNovelResponse: StateFlow<BaseModel<*>?> = _rateNovelResponse.asStateFlow()
    private val _searchTagResponse = MutableStateFlow<TagModel?>(null)
    val searchTagResponse: StateFlow<TagModel?> = _searchTagResponse.asStateFlow()

    /**
     * This is filled from both coroutine failures and Rx error callbacks, always through
     * errorResponse.
     */
    private val _errResponse = MutableLiveData<NewErrorResponse>()
    private val _trackNovelResponse = MutableLiveData<BaseModel<*>>()
    private val _trackBannerCount = MutableLiveData<BaseModel<*>>()
    private val _trackPopupBannerCount = MutableLiveData<BaseModel<*>>()

    private fun errorResponse(e: Throwable) {
        // Passes the throwable to the base class and posts any NewErrorResponse it hands back.
        // postValue is needed because Rx errors arrive on an IO thread.
        super.errorResponse(e) { err -> _errResponse.postValue(err) }
    }

    suspend fun rateNovel(request: RatingRequest) {
        // Clearing first makes each reply a new value. StateFlow skips a value equal to its
        // current one, so without this reset a second identical rating reply would never reach
        // collectors.
        _rateNovelResponse.value = null
        try {
            // postValue is used because this suspend function may run off the main thread.
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.rateNovel(request)
            _rateNovelResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            // After a failure the flow stays null from the reset above, and observers learn of the
            // error through the error LiveData instead.
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    suspend fun searchTag(request: TagRequest) {
        // Uses the same reset-then-emit order as rateNovel, so a repeated search with an equal
        // result is still delivered.
        _searchTagResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            val response = apiInterface.searchTag(request)
            _searchTagResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: "")
            errorResponse(e)
        }
    }

    fun trackBannerClickCount(compositeDisposable: CompositeDisposable, bannerId: String) {
        try {
            val map = mapOf("bannerId" to bannerId)
            // The request runs on the IO scheduler. With no observeOn, the callbacks run there
            // too, which is why results are posted. Clearing the caller's CompositeDisposable
            // cancels the request.
            compositeDisposable.add(apiInterface.trackBannerClickCount(map).subscribeOn(Schedulers.io())
                    .subscribe({
                        if (it != null)
                            _trackBannerCount.postValue(it)
                    }, {
                        Log.e(tag, it.message ?: "")
                        errorResponse(it)
                    })
            )

        } catch (ex: Exception) {
            // This only catches errors raised while building or subscribing. Request failures
            // arrive in the error callback above.
            ex.printStackTrace()
            Log.e(tag, ex.message ?: "")
        }
    }

    fun trackPopupBannerCount(compositeDisposable: CompositeDisposable,bannerId: String){
        try {
            val map = mapOf("bannerId" to bannerId)
            compositeDisposable.add(apiInterface.trackPopupBannerCount(map).subscribeOn(Schedulers.io())
                    .subscribe({
                        if (it!=null)
                            _trackPopupBannerCount.postValue(it)
                    },{
                        Log.e(tag,it.message ?: "")
                        errorResponse(it)
                    })
            )
        }catch (ex:Exception){
            ex.printStackTrace()
            Log.e(tag,ex.message ?: "")
        }
    }

    fun trackNovelReadCount(compositeDisposable: CompositeDisposable, titleId: String, chapterId: String){
        try {
            // The body carries both ids. For example, titleId "12" and chapterId "3" are sent as
            // {titleId=12, chapterId=3}.
            val map = mutableMapOf<String, String>()
            map["titleId"] = titleId
            map["chapterId"] = chapterId
            compositeDisposable.add(apiInterface.trackNovelReadCount(map).subscribeOn(Schedulers.io())
                    .subscribe({
                        if (it!=null)
                        _trackNovelResponse.postValue(it)
                    },{
                        Log.e(tag,it.message ?: "")
                        errorResponse(it)
                    })
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(tag, ex.message ?: "")

        }
    }

    /**
     * The getters return the private mutable holders typed as read-only LiveData.
     */
    fun getErrResponse(): LiveData<NewErrorResponse> {
        return _errResponse
    }

    fun getNetworkState(): LiveData<NetworkState> {
        return _networkState
    }

    fun getTrackBannerCount(): LiveData<BaseModel<*>> {
        return _trackBannerCount
    }

    fun getTrackNovelResponse(): LiveData<BaseModel<*>> {
        return _trackNovelResponse
    }

    fun getTrackPopupBannerCount(): LiveData<BaseModel<*>> {
        return _trackPopupBannerCount
    }
}
