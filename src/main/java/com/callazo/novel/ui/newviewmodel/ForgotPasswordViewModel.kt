/*
 * Drives a three-step password recovery by handing each step's request to the account repository
 * along with this ViewModel's CompositeDisposable. The step methods return nothing; the UI reads
 * state through the lazily resolved response properties, networkState and getErr. Because the same
 * disposable is shared across all three steps, onCleared can end any subscription the repository
 * adds to it.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import com.callazo.novel.data.model.ForgotPassRequest
import com.callazo.novel.data.model.ForgotPassSecRequest
import com.callazo.novel.data.model.ForgotPassThirdRequest
import com.callazo.novel.data.newrepository.AccountRepository
import io.reactivex.disposables.CompositeDisposable

class ForgotPasswordViewModel( private val repository: AccountRepository  ): ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val networkState by lazy {
        repository.networkState
    }

    val forgotPasswordResponse by lazy {
        repository.forgotPasswordResponse
    }

    val forgotPasswordSecResponse by lazy {
        repository.forgotPasswordSecResponse
    }

    val forgotPasswordThirdResponse by lazy {
        repository.forgotPasswordThirdResponse
    }

    fun forgotPasswordStep1(request: ForgotPassRequest) {
            repository.fpSecurity(compositeDisposable,request)

    }

    fun forgotPasswordStep2(request: ForgotPassSecRequest) {
            repository.fpVerifyQuestions(compositeDisposable = compositeDisposable, request)

    }

    fun forgotPasswordStep3(request: ForgotPassThirdRequest) {
            repository.fpForgotPass(compositeDisposable,request)

    }

    /**
     * Not lazy: it reads the repository's errResponse again on every call.
     */
    fun getErr() = repository.errResponse


    override fun onCleared() {
        super.onCleared()
        // Disposing the shared container ends whatever the three steps registered, so no work
        // continues after the screen is gone.
        compositeDisposable.dispose()
    }
}
