/*
 * Starts wallet lookups on the account repository in viewModelScope, so the launched coroutine is
 * cancelled when the view model is cleared. Results and network state come from the repository's
 * own properties.
 */
package com.callazo.novel.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.callazo.novel.data.model.MyWalletRequest
import com.callazo.novel.data.newrepository.AccountRepository

import kotlinx.coroutines.launch

class MyWalletViewModel(private val repository: AccountRepository) : ViewModel() {

    val networkState by lazy {
        repository.networkState
    }

    /**
     * Read from the repository at construction, unlike the lazily read network state.
     */
    val myWalletResponse = repository.myWalletResponse

    fun myWallet(requestParam: MyWalletRequest) {
        viewModelScope.launch {
            repository.myWallet(requestParam)
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

}
