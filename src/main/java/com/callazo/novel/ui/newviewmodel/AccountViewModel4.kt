/*
 * Passes the account repository's error, network-state and subscription-info values to callers,
 * and starts subscription fetches whose results appear in those values rather than being returned.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.newrepository.AccountRepository
import kotlinx.coroutines.launch

class AccountViewModel4 (
    private val repository: AccountRepository
) : ViewModel() {


    // err
    val err
        get() = repository.errResponse

    // NetworkState
    val networkState by lazy {
        // Read once on first access and then cached, whereas err reads the repository property
        // again on every access.
        repository.networkState
    }

    // SubscriptionInfoResponse
    val subscriptionInfoResponse by lazy {
        repository.subscriptionInfoResponse
    }


    fun getSubscription() {
        viewModelScope.launch {
            repository.getSubscriptionInfo()
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

}
