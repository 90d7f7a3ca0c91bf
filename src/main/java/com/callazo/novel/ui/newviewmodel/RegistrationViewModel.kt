/*
 * Drives sign-up through two repositories: RegistrationRepository loads questionnaires and submits
 * registration, while AuthenticationRepository updates the device token. Each call passes the one
 * shared CompositeDisposable to its repository, and onCleared disposes it, so anything added to it
 * after clearing is disposed at once.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import com.callazo.novel.data.model.RegistrationRequest
import com.callazo.novel.data.newrepository.AuthenticationRepository
import com.callazo.novel.data.newrepository.RegistrationRepository
import io.reactivex.disposables.CompositeDisposable

class RegistrationViewModel(
    private val repository: RegistrationRepository,
    private val secondRepository: AuthenticationRepository
) : ViewModel() {

    val questionResponse by lazy {
        repository.questionsResponse
    }
    val registrationResponse by lazy {
        repository.registrationResponse
    }
    /**
     * Shares its name with the updateDeviceToken function: this property holds the result, and the
     * function starts the request.
     */
    val updateDeviceToken by lazy {
        secondRepository.updateDeviceToken
    }
    val networkState by lazy {
        repository.networkState
    }
    val err get() = repository.errResponse

    private val compositeDisposable = CompositeDisposable()

    fun getQuestionnaires() {
        repository.getQuestions(compositeDisposable)
    }

    fun register(registrationRequest: RegistrationRequest) {
        repository.register(compositeDisposable, registrationRequest)
    }

    fun updateDeviceToken() {
        secondRepository.updateDeviceToken(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
