package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.TopRankedNovelRequest
import com.callazo.novel.data.newrepository.NewHomeRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class TopRankedNovelViewModel(private val repository: NewHomeRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Resolved once on first access; later reads return the same object the repository gave, so
     * all observers share one source.
     */
    val networkState by lazy {
        repository.getNetworkState()
    }
    val topNovelResponse by lazy {
        repository.topNovelResponse
    }

    /**
     * This function is used to call top ranked API
     *
     * @param requestParam It contains params which required for API call
     * */
    fun getTopRankedNovel(requestParam: TopRankedNovelRequest){
        // Runs in viewModelScope, so the request is cancelled when this ViewModel is cleared and
        // does not outlive its screen.
        viewModelScope.launch {
            repository.getTopRankedNovel(requestParam)
        }
    }

    /**
     * perform on clear and dispose all rx call using composite disposable
     * */

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
