/*
 * Backs comment screens by forwarding each request to NovelRepository in a coroutine launched in
 * viewModelScope. The request either lists comments, posts one or replies to one. Results come
 * back only through the repository's StateFlows and network-state LiveData, which this class
 * re-exposes. Callers start an action and then observe the matching flow.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.LiveData
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.CommentsModel
import com.callazo.novel.data.newrepository.NetworkState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.ChapterCommentsRequest
import com.callazo.novel.data.model.CommentsRequest
import com.callazo.novel.data.model.MakeCommentRequest
import com.callazo.novel.data.model.ReplyRequest
import com.callazo.novel.data.newrepository.NovelRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CommentViewModel(private val repository: NovelRepository) : ViewModel() {

  private val compositeDisposable: CompositeDisposable = CompositeDisposable()

  /**
   * Each lazy property reads the repository's stream once, on first access, and keeps that
   * reference. The view model holds no copy of the data, so observers see whatever the repository
   * emits.
   */
  val networkState: LiveData<NetworkState> by lazy { repository.networkState }
  val commentsResponse: StateFlow<CommentsModel?> by lazy {
    repository.commentsResponse
  }
  val chapterCommentsResponse: StateFlow<CommentsModel?> by lazy {
    repository.chapterCommentsResponse
  }
  val makeCommentResponse: StateFlow<BaseModel<*>?> by lazy {
    repository.makeCommentResponse
  }
  val replyResponse: StateFlow<BaseModel<*>?> by lazy {
    repository.replyCommentResponse
  }

  /**
   * loading is forwarded to the repository unchanged and defaults to true when omitted.
   */
  fun listChapterComment(requestParam: ChapterCommentsRequest, loading: Boolean = true) {
    viewModelScope.launch {
      repository.listChapterComment(requestParam, loading)
    }
  }

  fun makeComment(requestParam: MakeCommentRequest) {
    viewModelScope.launch {
      repository.makeComment(requestParam)
    }
  }

  override fun onCleared() {
    super.onCleared()
    compositeDisposable.dispose()
  }

  fun replyComment(requestParam: ReplyRequest) {
    viewModelScope.launch {
      repository.replyComment(requestParam)
    }
  }

  /**
   * As with the other actions, the coroutine belongs to viewModelScope and is cancelled when the
   * view model is cleared.
   */
  fun viewCommentList(requestParam:CommentsRequest){
     viewModelScope.launch {
            repository.commentList(requestParam)
        }
  }
}
