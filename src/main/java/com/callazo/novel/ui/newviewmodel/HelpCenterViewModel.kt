/*
 * Serves help-center and terms content from NewHomeRepository in two styles: getHelpCenter runs in
 * viewModelScope, while getTnc hands the repository a CompositeDisposable that onCleared disposes.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.newrepository.NewHomeRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class HelpCenterViewModel(private val repository: NewHomeRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    val networkState by lazy {
        repository.getNetworkState()
    }
    val tncResponse by lazy {
        repository.getTncResponse()
    }
    val helpCenterResponse by lazy {
        repository.helpCenterResponse
    }

    /**
     * This is a getter, so unlike the lazy properties it asks the repository again on every read.
     */
    val err get() = repository.getErrResponse()

    fun getHelpCenter(){
        viewModelScope.launch {
            repository.getHelpCenter()
        }
    }

    fun getTnc(){
        repository.getTnc(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
