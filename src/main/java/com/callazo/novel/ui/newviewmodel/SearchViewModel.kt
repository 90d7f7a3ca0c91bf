/*
 * Forwards suggestion and keyword-search requests to the novel repository in viewModelScope
 * coroutines and exposes the repository values where results appear, so callers trigger a request
 * and then observe those values.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.SearchRequest
import com.callazo.novel.data.newrepository.NovelRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class SearchViewModel(
    private val repository: NovelRepository
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    // NetworkState
    val networkState by lazy {
        repository.networkState
    }

    // Suggestions
    val searchSuggestionsResponse = repository.searchSuggestionsResponse

    // Search results
    val searchedResponse by lazy {
        // Cached on first access, while searchSuggestionsResponse is read once, when the ViewModel
        // is constructed.
        repository.searchedResponse
    }

    fun getSearchSuggestions() {
        viewModelScope.launch {
            repository.searchSuggestion()
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun searchNovelBasedOnKeyword(requestParam: SearchRequest) {
        viewModelScope.launch {
            // The launched search is cancelled if the ViewModel is cleared before it finishes.
            repository.searchNovel(requestParam)
        }
    }
}
