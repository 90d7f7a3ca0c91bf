/*
 * Runs novel searches: searchNovel launches the repository call on viewModelScope, and observers
 * pick up loading state and results from the lazily exposed networkState and searchResponse.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.SearchRequest
import com.callazo.novel.data.newrepository.NovelRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class NovelSearchViewModel(private val repository: NovelRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val networkState by lazy {
        repository.networkState
    }
    val searchResponse by lazy {
        repository.searchedResponse
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * This function is used to call search api
     *
     * @param requestParam It contains params which required for API call
     * */
    fun searchNovel(requestParam: SearchRequest) {
        // The job is tied to viewModelScope, so a search still in flight is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            repository.searchNovel(requestParam)
        }
    }

}
