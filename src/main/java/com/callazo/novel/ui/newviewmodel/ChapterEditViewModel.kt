/*
 * Holds the draft fields of a chapter edit and forwards the edit request to NovelRepository on
 * viewModelScope. Results come back through the repository's networkState and editChapterResponse,
 * which this class exposes; none of its calls return anything.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.data.newrepository.NovelRepository
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ChapterEditViewModel(private val repository: NovelRepository) : ViewModel() {
    var chapterName = String()
    var chapterContent = String()
    var authorThought = String()
    var chapterId = String()
    /**
     * Lazy reads the repository property once, on first access, and keeps that same reference
     * afterwards.
     */
    val networkState by lazy {
        repository.networkState
    }
    val editChapterResponse by lazy {
        repository.editChapterResponse
    }

    /**
     * This function is used to call edit chapter api for novel
     * */
    fun editChapter(requestParam: EditChapterRequest) {
        viewModelScope.launch {
            repository.editChapter(requestParam)
        }

    }

    fun restart() {
        viewModelScope.launch {
            repository.restart()
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
