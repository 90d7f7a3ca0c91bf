/*
 * Forwards login and device-token requests to AuthenticationRepository and re-exposes its result
 * holders; each request hands the repository the shared CompositeDisposable, and onCleared
 * disposes that container along with whatever the repository added to it.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel

import com.callazo.novel.data.model.LoginRequest
import com.callazo.novel.data.newrepository.AuthenticationRepository

import io.reactivex.disposables.CompositeDisposable

class LoginViewModel2(private val repository: AuthenticationRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    val networkState by lazy {
        repository.networkState
    }

    val loginResponse by lazy {
        repository.loginResponse
    }
    val updateDeviceToken by lazy {
        repository.updateDeviceToken
    }
    /**
     * Unlike the lazy properties, which keep the repository's object after the first read, this
     * getter reads repository.errResponse on every access.
     */
    val err
        get() = repository.errResponse
    fun login(request: LoginRequest) {
        repository.login(compositeDisposable, request)
    }
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
    fun updateDeviceToken() {
        repository.updateDeviceToken(compositeDisposable)
    }
}
