/*
 * Loads one section page at a time by passing each SectionRequest to NewHomeRepository in
 * viewModelScope. Results come through sectionPaginationResponse and load status through
 * networkState, both read lazily from the repository.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.SectionRequest
import com.callazo.novel.data.newrepository.NewHomeRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class SectionViewModel(
    private val repository: NewHomeRepository
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val networkState by lazy {
        repository.getNetworkState()
    }

    val sectionPaginationResponse by lazy {
        repository.sectionPaginationResponse
    }


    /**
     * Each call launches its own coroutine, so overlapping calls can finish in any order.
     */
    fun getSectionedNovel(requestParam: SectionRequest) {
        viewModelScope.launch {
            repository.getSectionThruPagination(requestParam)
        }
    }



    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
