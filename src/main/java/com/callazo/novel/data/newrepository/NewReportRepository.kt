/*
 * Wraps the report-related API calls in suspend functions, each publishing its server reply to its
 * own StateFlow, while two shared LiveData carry loading state and parsed errors. Every call
 * clears its flow to null, posts LOADING, awaits the ApiInterface call, emits the reply and posts
 * LOADED. On any exception it posts ERROR, logs the message and passes the exception to the
 * inherited errorResponse with a callback that posts the result as an error. Because the state and
 * error LiveData are shared by all six calls, overlapping calls leave whichever value was posted
 * last.
 */
package com.callazo.novel.data.newrepository

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.data.model.ReportCommonRequest
import com.callazo.novel.data.model.ReportReasonModel
import com.callazo.novel.data.model.ReportUserRequest

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import base.BaseRepository

class NewReportRepository (
    private val apiInterface: ApiInterface
) : BaseRepository() {

    private val tag: String = NewReportRepository::class.java.simpleName
    /**
     * Uses postValue so it can be set from any coroutine thread; if several values are posted
     * before the main thread runs, observers see only the last one.
     */
    private val _networkState = MutableLiveData<NetworkState>()
    /**
     * Internal rather than private, so code in the same module can also post errors here; outside
     * callers read it through getErrResponse.
     */
    internal val _errResponse = MutableLiveData<NewErrorResponse>()

    suspend fun getReportReasonList() {
        // StateFlow drops a value equal to the current one, so clearing to null first lets an
        // identical reply to an earlier call reach collectors again; it also hides the stale reply
        // while loading, and the flow stays null if the call fails.
        _reportReasonListResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            // Emission happens only after the API call returns, so a thrown exception skips both
            // this emit and the LOADED post.
            _reportReasonListResponse.emit(apiInterface.getReportReasonList())
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            // The exception message may be null, so orEmpty logs an empty string instead.
            Log.e(tag, e.message.orEmpty())
            // The callback runs only if errorResponse produces an error object; it does not touch
            // the reply flow, which stays null.
            errorResponse(e) {
                err -> _errResponse.postValue(err)
            }
        }
    }
    /**
     * Declared after the function that uses it, which is fine because the function can only run
     * after construction has initialised every property.
     */
    private val _reportReasonListResponse = MutableStateFlow<ReportReasonModel?>(null)
    val reportReasonListResponse = _reportReasonListResponse.asStateFlow()

    suspend fun reportNovel(request: ReportCommonRequest) {
        _reportNovelResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            _reportNovelResponse.emit(apiInterface.reportNovel(request))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message.orEmpty())
            errorResponse(e) {
                    err -> _errResponse.postValue(err)
            }
        }
    }
    private val _reportNovelResponse = MutableStateFlow<BaseModel<*>?>(null)
    val reportNovelResponse = _reportNovelResponse.asStateFlow()


    suspend fun reportNovelChapter(request: ReportCommonRequest) {
        _reportNovelChapterResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            _reportNovelChapterResponse.emit(apiInterface.reportNovelChapter(request))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message.orEmpty())
            errorResponse(e) {
                    err -> _errResponse.postValue(err)
            }
        }
    }

    suspend fun reportNovelComment(request: ReportCommonRequest) {
        _reportNovelCommentResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            _reportNovelCommentResponse.emit(apiInterface.reportNovelComment(request))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message.orEmpty())
            errorResponse(e) {
                    err -> _errResponse.postValue(err)
            }
        }
    }
    /**
     * Both flows start at null, so a new collector sees null until the matching call succeeds.
     */
    private val _reportNovelChapterResponse = MutableStateFlow<BaseModel<*>?>(null)
    val reportNovelChapterResponse = _reportNovelChapterResponse.asStateFlow()
    private val _reportNovelCommentResponse = MutableStateFlow<BaseModel<*>?>(null)
    val reportNovelCommentResponse = _reportNovelCommentResponse.asStateFlow()

    suspend fun reportChapterComment(request: ReportCommonRequest) {
        _reportChapterCommentResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            _reportChapterCommentResponse.emit(apiInterface.reportChapterComment(request))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message.orEmpty())
            errorResponse(e) {
                    err -> _errResponse.postValue(err)
            }
        }
    }
    private val _reportChapterCommentResponse = MutableStateFlow<BaseModel<*>?>(null)
    val reportChapterCommentResponse = _reportChapterCommentResponse.asStateFlow()

    suspend fun reportUser(request: ReportUserRequest) {
        // Same flow as the other calls, but it takes a ReportUserRequest rather than the
        // ReportCommonRequest used by the others.
        _reportUserResponse.value = null
        try {
            _networkState.postValue(NetworkState.LOADING)
            _reportUserResponse.emit(apiInterface.reportUser(request))
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message.orEmpty())
            errorResponse(e) {
                    err -> _errResponse.postValue(err)
            }
        }
    }
    private val _reportUserResponse = MutableStateFlow<BaseModel<*>?>(null)
    val reportUserResponse = _reportUserResponse.asStateFlow()


    /**
     * Exposed as read-only LiveData so observers cannot post errors themselves.
     */
    fun getErrResponse(): LiveData<NewErrorResponse> {
        return _errResponse
    }

    /**
     * Reflects the latest call of any kind, not one particular report.
     */
    fun getNetworkState(): LiveData<NetworkState> {
        return _networkState
    }

}
