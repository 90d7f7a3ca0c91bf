/*
 * Loads top-up denominations from the transaction repository and turns them into PackagesResponse
 * values for a screen to observe. Reading packages for the first time starts a fetch and a
 * collector. Later fetches from handleEvent feed the same collector, so packages receives each new
 * list. Purchase receipts are passed on to a separate ProfileViewModel.
 */
package com.callazo.novel.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.menu.DenominationAction
import app.menu.DenominationAction.GetDenominationListAction
import com.callazo.novel.data.newrepository.TransactionRepository
import com.callazo.novel.data.response.PackageItem
import com.callazo.novel.data.response.PackagesResponse
import com.callazo.novel.data.response.TopUpResponse
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class TopUpViewModel(private val repository: TransactionRepository) : ViewModel() {

    val networkState by lazy { repository.getNetworkState() }
    val topUpList by lazy { repository.topUpInfoList }

    /** The denominations (api/v1/getDenominationList) as the View screen's packages; loading starts on first read. */
    val packages: LiveData<PackagesResponse> by lazy {
        val result = MutableLiveData<PackagesResponse>()
        getTopUpList()
        viewModelScope.launch {
            // Null values are skipped. Each non-null model replaces the previous value, so a later
            // failure overwrites an earlier successful list.
            topUpList.filterNotNull().collect { model ->
                result.value = if (model.statusCode == "1000") PackagesResponse("SUCCESS", model.data?.denominationList.orEmpty().map {
                    PackageItem(it.productId.orEmpty(), it.coinsAmount.orEmpty(), it.bonusAmount.orEmpty(), it.coinsCosts.orEmpty())
                }) else PackagesResponse("ERROR", emptyList(), model.message)
            }
        }
        result
    }

    /** Sends a Play purchase (its JSON) for the server to credit the coins (the old API's topup). */
    fun topUpWallet(receipt: String): LiveData<TopUpResponse> = ProfileViewModel().topUpWallet(receipt)

    private fun getTopUpList() {
        viewModelScope.launch {
            repository.getTopUpList()
        }
    }

    /**
     * The results reach packages only after packages has been read once, because its collector
     * starts on first access.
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
