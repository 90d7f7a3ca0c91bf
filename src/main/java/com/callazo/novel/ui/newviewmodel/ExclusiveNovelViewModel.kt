/*
 * Exposes a repository's network state and exclusive-novel result to the UI and starts the fetch.
 * getExclusiveNovel launches the repository call in viewModelScope, so the coroutine is cancelled
 * when the ViewModel is cleared; nothing from the call is returned to the caller.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.ExclusiveNovelRequest
import com.callazo.novel.data.newrepository.NewHomeRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class ExclusiveNovelViewModel(private val repository: NewHomeRepository  ) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Resolved on first access and then cached, so every observer gets the same object.
     */
    val networkState by lazy {
        repository.getNetworkState()
    }

    val exclusiveNovelResponse by lazy {
        repository.exclusiveNovelResponse
    }


    fun getExclusiveNovel(requestParam: ExclusiveNovelRequest) {

        viewModelScope.launch {

            repository.getExclusiveNovel(requestParam)


        }
    }


    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()

    }

}
