/*
 * Forwards report requests from the UI to the report repository, launching each fetch or
 * submission as a coroutine in the view model scope so it is cancelled with the view model. No
 * method returns a result; the UI observes the lazily read repository responses and network state
 * instead.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.ReportCommonRequest
import com.callazo.novel.data.model.ReportUserRequest
import com.callazo.novel.data.newrepository.NewReportRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class ReportViewModel(private val repository: NewReportRepository) : ViewModel() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Obtained through a getter call on first access, unlike the response properties, which read
     * repository properties; each is then kept for the view model's lifetime.
     */
    val networkState by lazy {
        repository.getNetworkState()
    }

    val reportReasonListResponse by lazy {
        repository.reportReasonListResponse
    }
    val reportUserResponse by lazy {
        repository.reportUserResponse
    }
    val reportNovelResponse by lazy {
        repository.reportNovelResponse
    }

    /**
     * The outcome lands in reportReasonListResponse, not in a return value.
     */
    fun getReportReason() {
        viewModelScope.launch {
            repository.getReportReasonList()
        }
    }
    fun reportUser(requestParam: ReportUserRequest) {
        viewModelScope.launch {
            repository.reportUser(requestParam)
        }
    }

    /**
     * Novel, chapter, chapter comment and novel comment reports all take the same
     * ReportCommonRequest; only the repository method differs.
     */
    fun reportNovel(requestParam: ReportCommonRequest) {
        viewModelScope.launch {
            repository.reportNovel(requestParam)
        }
    }

    fun reportNovelChapter(requestParam: ReportCommonRequest) {
        viewModelScope.launch {
            repository.reportNovelChapter(requestParam)
        }
    }

    fun reportChapterComment(requestParam: ReportCommonRequest) {
        viewModelScope.launch {
            repository.reportChapterComment(requestParam)
        }
    }

    fun reportNovelComment(requestParam: ReportCommonRequest) {
        viewModelScope.launch {
            repository.reportNovelComment(requestParam)
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
