/*
 * Serves a single novel's screen by passing each request to NovelRepository in viewModelScope and
 * exposing the repository's own state holders. The request methods return nothing, so callers
 * observe networkState, autoUnlockState, bookmarkResponse or combinedResponses, which change when
 * the repository writes to them. Every coroutine started here is cancelled when the ViewModel is
 * cleared.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.ChapterListModel
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NovelDetailsModel
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.data.newrepository.NovelRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class NovelViewModel2(
    private val repository: NovelRepository
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    private val _combinedChaptersFlow = MutableStateFlow<List<Any>>(emptyList())

    /**
     * Each lazy property reads the repository field on first access and then keeps that same
     * reference for the ViewModel's lifetime.
     */
    val networkState by lazy {
        repository.networkState
    }

    val autoUnlockState by lazy {
        repository.autoUnlock
        }

    val bookmarkResponse by lazy {
        repository.bookmarkResponse
    }

    private val novelDetailsResponse by lazy {
        repository.novelDetailsResponse
    }

    val novelChaptersResponse by lazy {
        repository.novelChaptersResponse
    }
    /**
     * The initializer reads both lazy flows, so they are resolved during construction, and
     * SharingStarted.Eagerly keeps collecting until clearing even with no subscribers. Each new
     * details or chapter value yields a Pair of the latest of both, so a chapter refresh re-emits
     * the last details beside it, and either side may be null.
     */
    val combinedResponses: StateFlow<Pair<NovelDetailsModel?, ChapterListModel?>> =
        combine(novelDetailsResponse, novelChaptersResponse) { response1: NovelDetailsModel?, response2: ChapterListModel? ->
            Pair(response1, response2)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, Pair(novelDetailsResponse.value, novelChaptersResponse.value))

    fun autoUnlock(titleId: String, autoUnlock: Boolean) {
        viewModelScope.launch {
            repository.autoUnlock(titleId, autoUnlock)
        }
    }

    fun getChapterList(requestParam: NewChapterRequest) {
        viewModelScope.launch {
            repository.getNovelChapterList(requestParam)
        }
    }


    fun getNovelAndChapterDetails(requestParam: NewChapterRequest, requestParam2: NovelDetailsRequest) {
        viewModelScope.launch {
            // Chapters are loaded first, then the novel details
            repository.getNovelChapterList(requestParam)
            // This call runs in the same coroutine, so it starts only after getNovelChapterList
            // returns, and an exception thrown there skips it.
            repository.viewNovelDetails(requestParam2)
        }
    }


    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
