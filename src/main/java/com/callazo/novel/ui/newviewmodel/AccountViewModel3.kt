/*
 * Exposes account state to the UI: a counter and a wallet balance held in state flows, plus
 * profile, block and follow results read from the repository. Profile loads run as coroutines in
 * the view model scope. Block and follow calls instead hand the repository a shared disposable
 * container, which is disposed when the view model is cleared.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.UserPrefs
import com.callazo.novel.data.model.AuthorRequest
import com.callazo.novel.data.newrepository.AccountRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountViewModel3(private val repository: AccountRepository) : ViewModel() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val _counter = MutableStateFlow(0)
    val counter: StateFlow<Int> = _counter.asStateFlow()
    /**
     * Each call adds one; counterReset sets 0 and resetToNonLogin sets 99, so collectors can tell
     * those two resets apart by value.
     */
    fun incrementCounter() { _counter.value++ }
    fun counterReset() { _counter.value = 0 }
    fun resetToNonLogin() { _counter.value = 99 }

    /**
     * Seeded once from UserPrefs at construction, so later changes to the stored amount show only
     * after updateBalance is called.
     */
    private val _walletBalance = MutableStateFlow(UserPrefs.walletAmount)
    val walletBalance: StateFlow<Int> = _walletBalance.asStateFlow()
    fun updateBalance() {
        _walletBalance.value = UserPrefs.walletAmount
    }

    /**
     * Each lazy property reads its repository value on first access and keeps that same reference
     * afterwards; results arrive through these holders, not through return values.
     */
    val networkState by lazy {
        repository.networkState
    }
    val userProfileResponse by lazy {
        repository.userProfileResponse
    }
    val authorProfileResponse by lazy {
        repository.authorProfileResponse
    }
    val blockingResponse by lazy {
        repository.blockingResponse
    }
    val followingResponse by lazy {
        repository.followUserResponse
    }

    fun getUserProfile() {
        viewModelScope.launch {
            repository.getUserProfile()
        }
    }
    fun getAuthorProfile(request: AuthorRequest) {
        viewModelScope.launch {
            repository.getAuthorProfile(request)
        }
    }
    /**
     * Runs on RxJava, not a coroutine; the repository receives compositeDisposable so onCleared
     * can dispose whatever it adds.
     */
    fun blockAction(isBlockNovel: Boolean, userId: String) {
        repository.blockAction(compositeDisposable, isBlockNovel, userId)
    }
    fun followAction(isFollow: Boolean, userId: String) {
        repository.followAction(compositeDisposable, isFollow, userId)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
