package com.callazo.novel.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.menu.DenominationAction
import app.menu.DenominationAction.GetDenominationListAction
import com.callazo.novel.data.newrepository.TransactionRepository
import kotlinx.coroutines.launch

class TopUpViewModel(private val repository: TransactionRepository) : ViewModel() {

    val networkState by lazy { repository.getNetworkState() }
    val topUpList by lazy { repository.topUpInfoList }

    private fun getTopUpList() {
        // Cancelled with viewModelScope when the ViewModel is cleared.
        viewModelScope.launch {
            repository.getTopUpList()
        }
    }

    /**
     * Only GetDenominationListAction starts a load. The list then arrives through topUpList, not
     * as a return value.
     */
    fun handleEvent(event: DenominationAction) {
        when (event) {

            is GetDenominationListAction -> {
                getTopUpList()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

}
