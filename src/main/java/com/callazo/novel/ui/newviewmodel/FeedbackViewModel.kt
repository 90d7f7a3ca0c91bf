/*
 * Submits feedback through the system repository in a coroutine launched on viewModelScope.
 * Callers watch the outcome through feedbackResponse and networkState, which are both read from
 * the repository the first time they are accessed.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.newrepository.SystemRepository
import com.callazo.novel.data.response.FeedbackRequest
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FeedbackViewModel(
        private val repository: SystemRepository): ViewModel(){
    val feedbackResponse by lazy {
        repository.feedbackResponse }
    val networkState by lazy {
        repository.getNetworkState()
    }
    var authorThought: String = ""

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    fun submitFeedback(requestParam: FeedbackRequest){
        // The call returns at once and the request runs inside the coroutine.
        viewModelScope.launch {
            repository.submitFeedback(requestParam)
        }
    }

}
