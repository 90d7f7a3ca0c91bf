/*
 * Starts novel and collections requests on NovelRepository in viewModelScope and exposes that
 * repository's response holders and network state for the UI to observe. Results are not returned;
 * callers read them from novelResponse and collectionsResponse.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.CollectionsRequest
import com.callazo.novel.data.model.NovelRequest
import com.callazo.novel.data.newrepository.NovelRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class NovelViewModel3(private val repository: NovelRepository) : ViewModel() {

    val novelResponse by lazy { repository.novelResponse }
    val collectionsResponse by lazy { repository.collectionsResponse }

    /**
     * Every call launches a separate coroutine, so calls in quick succession can run at the same
     * time.
     */
    fun getCollections(requestParam: CollectionsRequest) {
        viewModelScope.launch {
            repository.getCollections(requestParam)
        }
    }

    /**
     * Delegates to getMyNovel; the result lands in novelResponse.
     */
    fun getNovel(requestParam: NovelRequest) {
        viewModelScope.launch {
            repository.getMyNovel(requestParam)
        }
    }

    private val compositeDisposable = CompositeDisposable()
    val networkState by lazy {
        repository.networkState
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
