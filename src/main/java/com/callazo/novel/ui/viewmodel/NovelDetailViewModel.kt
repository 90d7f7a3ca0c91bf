/*
 * Connects the novel detail screen to two repositories. Each method starts its request in
 * viewModelScope and returns nothing. The results come back through the lazily obtained repository
 * properties instead. Requests still running are cancelled when the ViewModel is cleared.
 */
package com.callazo.novel.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.MakeCommentRequest
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.data.model.SupportAuthorRequest
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.TransactionRepository
import kotlinx.coroutines.launch

class NovelDetailViewModel(private val repository: TransactionRepository,
                           private val secondRepository: NovelRepository) : ViewModel(){

    /**
     * Each lazy property reads the repository field once, on first access, and returns that same
     * object afterwards. Reading it does not start a request.
     */
    val novelDetailsResponse by lazy {
        secondRepository.novelDetailsResponse
    }

    val networkState by lazy {
        repository.getNetworkState()
    }
    val rewardInfoList by lazy {
        repository.rewardInfoList
    }
    val supportAuthor by lazy {
        repository.supportAuthor
    }
    val commentResponse by lazy {
        secondRepository.makeCommentResponse
    }

    /**
     * The outcome appears in commentResponse, not as a return value.
     */
    fun newComment(requestParam : MakeCommentRequest){
        viewModelScope.launch {
            secondRepository.makeComment(requestParam)
        }
    }

    fun viewNovelDetails(requestParam : NovelDetailsRequest){
        viewModelScope.launch {
            secondRepository.viewNovelDetails(requestParam)
        }
    }

    fun getRewardList() {
        viewModelScope.launch {
            repository.getRewardList()
        }
    }
    /**
     * Has the same name as the supportAuthor property. This function sends the request, and the
     * property holds its result.
     */
    fun supportAuthor(requestParam : SupportAuthorRequest){
        viewModelScope.launch {
            repository.supportAuthor(requestParam)
        }
    }
    override fun onCleared() {
        super.onCleared()
    }

}
