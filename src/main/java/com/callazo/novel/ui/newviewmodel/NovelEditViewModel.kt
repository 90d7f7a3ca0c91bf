/*
 * Lets the UI submit a novel edit with an optional cover image, and reset the repository through
 * restart. Both calls are launched in viewModelScope, so their coroutines are cancelled when the
 * ViewModel is cleared. Network state and the edit result are exposed as lazily cached repository
 * properties.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.NovelEditRequest
import com.callazo.novel.data.newrepository.NovelRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class NovelEditViewModel(private val repository: NovelRepository  ): ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val networkState by lazy {
        repository.networkState
    }

    val editNovelResponse by lazy {
        repository.editNovelResponse
    }

    /**
     * coverPage may be null and is passed on unchanged, so an edit without a new cover is left to
     * the repository to handle.
     */
    fun editNovel(requestParam: NovelEditRequest,  coverPage: MultipartBody.Part?) {

        viewModelScope.launch {
            repository.editNovel(requestParam, coverPage)

        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }


    fun restart(){
        viewModelScope.launch {
            repository.restart()
        }
    }
}
