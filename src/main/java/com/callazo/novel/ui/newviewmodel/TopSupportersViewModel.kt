/*
 * Requests the top supporters list through the novel repository and exposes its network state and
 * response as lazily cached properties. viewTopSupporters launches the call in viewModelScope,
 * which ties it to the ViewModel's lifetime; nothing is returned to the caller.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.TopSupportersRequest
import com.callazo.novel.data.newrepository.NovelRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class TopSupportersViewModel(private val repository: NovelRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()


    val networkState by lazy {
        repository.networkState
    }

    val viewTopSupportersResponse by lazy {
        repository.viewTopSupportersResponse
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }


    fun viewTopSupporters(requestParam: TopSupportersRequest) {
        viewModelScope.launch {

            repository.viewTopSupporters(requestParam)

        }
    }
}
