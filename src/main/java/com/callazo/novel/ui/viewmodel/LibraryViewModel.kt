/*
 * Sends bookmark requests to the repository along with this view model's CompositeDisposable. It
 * exposes the repository's library response and network state, each read on first access.
 */
package com.callazo.novel.ui.viewmodel

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable

import com.callazo.novel.data.repository.LibraryRepository

class LibraryViewModel(private val repository: LibraryRepository) : ViewModel() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    val libraryResponse by lazy {
        repository.libraryResponse
    }

    val networkState by lazy {
        repository.networkState
    }

    fun getBookmarks(bookmarkType: String?, deviceId: String) {
        repository.getBookmarks(compositeDisposable, bookmarkType, deviceId)
    }

    override fun onCleared() {
        super.onCleared()
        // Once disposed, the container immediately disposes anything added to it later.
        compositeDisposable.dispose()
    }

}
