/*
 * Requests deals through the promotion repository in a coroutine launched on viewModelScope, so
 * the request is cancelled along with the view model. Results arrive through dealResponse and
 * networkState, which are both taken from the repository the first time they are accessed.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.newrepository.PromotionRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class PromotionViewModel(
        private val repository: PromotionRepository
): ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    val networkState by lazy {
        repository.networkState
    }
    val dealResponse by lazy {
        repository.dealResponse
    }
    fun getMyDeals(){
        viewModelScope.launch {
            repository.getMyDeals()
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}

/** The name the hot deals screen uses for this view model. */
typealias HotDealsViewModel = PromotionViewModel
