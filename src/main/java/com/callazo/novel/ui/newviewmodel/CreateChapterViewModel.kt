/*
 * Drives chapter creation: createNewChapter hands the request to NovelRepository in a coroutine.
 * The created chapter arrives through the repository's createChapterResponse StateFlow, and
 * progress is reported by its network-state LiveData.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.LiveData
import com.callazo.novel.data.model.ChapterModel
import com.callazo.novel.data.newrepository.NetworkState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.CreateChapterRequest
import com.callazo.novel.data.newrepository.NovelRepository
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CreateChapterViewModel(private val repository: NovelRepository) : ViewModel() {

  val networkState: LiveData<NetworkState> by lazy { repository.networkState }
  val createChapterResponse: StateFlow<ChapterModel?> by lazy {
    repository.createChapterResponse
  }

  fun createNewChapter(requestParam: CreateChapterRequest) {
    viewModelScope.launch {
      repository.createNewChapter(requestParam)
    }
  }

  override fun onCleared() {
    super.onCleared()
    // Cancels any createNewChapter coroutine still running when the view model is cleared.
    viewModelScope.cancel()
  }
}
