/*
 * Exposes an account repository's network state and its follow, follow-user and blocked-user
 * responses, and forwards follow actions, blocked-list and follow-list requests to that
 * repository. Each request is passed one shared CompositeDisposable, which is disposed when the
 * view model is cleared.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import com.callazo.novel.data.newrepository.AccountRepository
import io.reactivex.disposables.CompositeDisposable

class AccountViewModel2(
        private val accountRepository: AccountRepository): ViewModel() {

    val networkState by lazy {
        accountRepository.networkState
    }
    val followResponse by lazy {
        accountRepository.followResponse
    }
    val followUserResponse by lazy {
        accountRepository.followUserResponse
    }
    val blockedUserResponse by lazy {
        accountRepository.blockedResponse
    }
    
    /**
     * Each repository call receives this same container, so disposing it in onCleared ends
     * whatever the repository has added to it.
     */
    val compositeDisposable = CompositeDisposable()

    fun followBtnAction(isFollow: Boolean, userId: String){
        accountRepository.followAction(compositeDisposable, isFollow, userId)
    }
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
    fun viewBlocked(){
        accountRepository.viewBlockedList(compositeDisposable)
    }
    fun viewFollow(userId: String, page: Int){
        accountRepository.viewFollow(compositeDisposable, userId, page)
    }

}
