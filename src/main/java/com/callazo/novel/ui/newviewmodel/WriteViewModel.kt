/*
 * Forwards getMyNovel, getDraftedNovel and getPublishedNovel requests to the novel repository in
 * viewModelScope coroutines and exposes the repository's response objects, each read on first
 * access. It also holds two StateFlows that only this class writes: a selected page index and a
 * counter.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.NovelRequest
import com.callazo.novel.data.newrepository.NovelRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WriteViewModel(
        private val repository: NovelRepository): ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds -1 until setPage stores an index, and any Int passed to setPage is published as given.
     * Setting the same index again emits nothing new, because StateFlow skips equal values.
     */
    private val _selectedPage = MutableStateFlow(-1)
    val selectedPage = _selectedPage.asStateFlow()

    /**
     * Only incrementCounter (adds 1), counterReset (sets 0) and resetToNonLogin (sets 99) change
     * this value. For example, a reset followed by two increments gives 2.
     */
    private val _counter = MutableStateFlow(0)
    val counter = _counter.asStateFlow()

    val novelResponse by lazy { repository.novelResponse }
    val draftedNovelResponse by lazy {
        repository.draftedNovelResponse
    }
    val publishedNovelResponse by lazy {
        repository.publishedNovelResponse
    }
    val networkState by lazy {
        repository.networkState
    }

    fun counterReset(){
        _counter.value = 0
    }

    fun getDraftedNovel(requestParam: NovelRequest){
        viewModelScope.launch {
            repository.getDraftedNovel(requestParam)
        }
    }
    fun getMyNovel(requestParam: NovelRequest){
        viewModelScope.launch {
            repository.getMyNovel(requestParam)
        }
    }
    fun getPublishedNovel(requestParam: NovelRequest){
        viewModelScope.launch {
            repository.getPublishedNovel(requestParam)
        }
    }
    fun incrementCounter(){
        _counter.value += 1
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
    fun resetToNonLogin(){
        _counter.value = 99
    }
    fun setPage(pageIndex:Int){
        _selectedPage.value = pageIndex
    }
}
