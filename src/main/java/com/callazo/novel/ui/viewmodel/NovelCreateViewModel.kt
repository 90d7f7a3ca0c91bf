/*
 * Serves novel creation through two repositories. Tag searches go to the stat repository, and
 * novel creation with an optional cover part goes to the novel repository; each call is launched
 * in viewModelScope. The view model exposes each repository's response and network state
 * separately, and keeps the chosen cover bitmap in a state flow.
 */
package com.callazo.novel.ui.viewmodel

import android.graphics.Bitmap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.callazo.novel.data.model.NovelAddRequest
import com.callazo.novel.data.model.TagRequest
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.StatRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

class NovelCreateViewModel(
    private val repository: StatRepository,
    private val secondRepository: NovelRepository
) : ViewModel() {

    /**
     * Callers set this flag; no code in this class reads it.
     */
    var isEdit = false

    /**
     * Starts as null and changes only through updateBitmap; collectors receive the latest value.
     */
    private val _bitmap = MutableStateFlow<Bitmap?>(null)
    val bitmap = _bitmap.asStateFlow()

    val networkState by lazy {
        repository.getNetworkState()
    }

    val networkState2 by lazy {
        secondRepository.networkState
    }

    val searchTagResponse = repository.searchTagResponse

    val createNovelResponse = secondRepository.createNovelResponse

    fun createNovel(requestParam: NovelAddRequest, coverPage: MultipartBody.Part?) {
        viewModelScope.launch {
            secondRepository.createNovel(requestParam, coverPage)
        }
    }

    fun searchTag(requestParam: TagRequest) {
        viewModelScope.launch {
            repository.searchTag(requestParam)
        }
    }

    fun updateBitmap(newBitmap: Bitmap?) {
        _bitmap.value = newBitmap
    }

    override fun onCleared() {
        super.onCleared()
    }
}
