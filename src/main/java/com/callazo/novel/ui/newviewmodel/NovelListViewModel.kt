/*
 * Starts novel, collection, bookmark and section-pagination loads on viewModelScope and re-exposes
 * the result holders the repositories fill, so the UI observes results rather than return values.
 * Only the section pagination result comes from NewHomeRepository; the rest come from
 * NovelRepository. A separate counter is held here as a StateFlow.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.CollectionsRequest
import com.callazo.novel.data.model.NovelRequest
import com.callazo.novel.data.model.SectionRequest
import com.callazo.novel.data.newrepository.NewHomeRepository
import com.callazo.novel.data.newrepository.NovelRepository

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NovelListViewModel(private val repository: NovelRepository, private val secondRepository: NewHomeRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts at 0, and only this class writes it; outside code reads it through the read-only
     * counter view.
     */
    private val _counter = MutableStateFlow(0)
    val counter: StateFlow<Int> = _counter.asStateFlow()

    val collectionsResponse by lazy {
        repository.collectionsResponse
    }
    val novelResponse by lazy {
        repository.novelResponse
    }
    /**
     * Backed by NewHomeRepository's section pagination result, which getBookmarksFromHome fills.
     */
    val bookmarkPaginationResponse by lazy {
        secondRepository.sectionPaginationResponse
    }
    val bookmarkResponse by lazy {
        repository.bookmarkResponse
    }
    val networkState by lazy {
        repository.networkState
    }
    fun counterReset() {
        _counter.value = 0
    }
    fun getBookmarksFromHome(requestParam : SectionRequest) {
        // Coroutines in viewModelScope are cancelled when the ViewModel is cleared, so a load
        // still running at that point stops with it.
        viewModelScope.launch {
            secondRepository.getSectionThruPagination(requestParam)
        }
    }
    fun getCollections(requestParam : CollectionsRequest) {
        viewModelScope.launch {
            repository.getCollections(requestParam)
        }
    }
    fun getNovel(requestParam : NovelRequest) {
        viewModelScope.launch {
            repository.getMyNovel(requestParam)
        }
    }
    fun incrementCounter() {
        // Adds one to the current value, so after resetToNonLogin it goes from 99 to 100.
        _counter.value +=1
    }
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
    fun resetToNonLogin() {
        // Sets a fixed 99 rather than the 0 that counterReset uses.
        _counter.value = 99
    }
    fun retrieveBookmark(requestParam: BookmarksRequest) {
        viewModelScope.launch {
            repository.retrieveBookmark(requestParam, true)
        }
    }
}
