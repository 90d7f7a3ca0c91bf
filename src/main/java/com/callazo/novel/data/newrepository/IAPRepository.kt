/*
 * Forwards Google Play purchases from the application's billing helper to the backend and
 * publishes the outcome. A coroutine started at construction collects the helper's purchase flow
 * and routes each non-null purchase by its type to either the top-up call or the subscription
 * call. Both calls post LOADING to networkState, then LOADED or ERROR. Each emits the server reply
 * into its own StateFlow. On failure each logs the exception and posts a converted error to
 * errResponse.
 */
package com.callazo.novel.data.newrepository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseRepository
import com.android.billingclient.api.Purchase
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.NewErrorResponse
import com.callazo.novel.model.NotifyGoogleTopUpModel
import com.callazo.novel.ui.activity.NovelApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableMap

class IAPRepository internal constructor(
    private val apiInterface: ApiInterface,
    private val retryInterface: ApiInterface
) : BaseRepository() {
    /**
     * Read from the application object at construction, so the cast fails unless
     * NovelApplication.context already holds the NovelApplication instance.
     */
    private val billingClientHelper = (NovelApplication.context as NovelApplication).billingClientHelper

    /**
     * SupervisorJob keeps one failing child from cancelling the whole scope; the Default
     * dispatcher means all updates below come from background threads.
     */
    private val externalScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val tag: String = IAPRepository::class.java.simpleName

    /**
     * Updated only with postValue, because writes happen on the Default dispatcher rather than the
     * main thread.
     */
    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> get() = _networkState

    private val _oneTimeProductPurchases = MutableStateFlow<List<Purchase>>(emptyList())
    val oneTimeProductPurchases: StateFlow<List<Purchase>> = _oneTimeProductPurchases.asStateFlow()

    init {
        // Observe purchases from the billing client helper
        externalScope.launch {
            billingClientHelper.purchases.collect { purchase ->
                purchase?.let {
                    // Type 0 goes to the top-up call and 1 to the subscription call; any other
                    // value is dropped silently.
                    when (it.purchaseType) {
                        // one-time product
                        0 -> notifyGoogleTopUp(it.json, it.sessionId)
                        // subscription
                        1 -> subscribe(it.json)
                    }
                }

            }
        }
    }

    /**
     * A StateFlow skips a value equal to the current one, so an identical reply to a repeated call
     * is not delivered again.
     */
    private val _iapTopUpResponse = MutableStateFlow<NotifyGoogleTopUpModel?>(null)
    val iapTopUpResponse: StateFlow<NotifyGoogleTopUpModel?> = _iapTopUpResponse.asStateFlow()

    private val _subscriptionResponse = MutableStateFlow<BaseModel<*>?>(null)
    val subscriptionResponse: StateFlow<BaseModel<*>?> = _subscriptionResponse.asStateFlow()

    private val _errResponse = MutableLiveData<NewErrorResponse>()
    val errResponse: LiveData<NewErrorResponse> get() = _errResponse

    /**
     * Hands the inherited errorResponse a callback that posts the converted error to errResponse.
     */
    private fun errorResponse(e: Throwable) {
        errorResponse(e) { err ->
            _errResponse.postValue(err)
        }
    }

    /**
     * Notify Google IAP
     */
    private suspend fun notifyGoogleTopUp(
        receiptData: String,
        sessionId: String? = null,
        encodeSuccess: Boolean = false
    ) {
        // Example: a sessionId of null or "" yields only receiptData and encodeSuccess, while a
        // non-empty id adds a third key. The only shown caller never passes encodeSuccess, so it
        // stays false.
        val data = mutableMapOf<String, Any>("receiptData" to receiptData).apply {
            put("encodeSuccess", encodeSuccess)
            sessionId?.let {
                if (it.isNotEmpty()) {
                    put("sessionId", it)
                }
            }
        }

        try {
            _networkState.postValue(NetworkState.LOADING)
            // Top-ups go through retryInterface, while subscriptions use apiInterface.
            val response = retryInterface.notifyGoogleTopUp(data.toImmutableMap())
            _iapTopUpResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            // Falls back to toString when the exception carries no message.
            Log.e(tag, e.message ?: e.toString())
            errorResponse(e)
        }
    }

    /**
     * Subscribe
     */
    suspend fun subscribe(receiptData: String) {
        val data = mutableMapOf<String, Any>("receiptData" to receiptData)

        try {
            _networkState.postValue(NetworkState.LOADING)

            if (apiInterface == null) {
                _networkState.postValue(NetworkState.ERROR)
                Log.e(tag, "apiInterface is null")
                return
            }

            val response = apiInterface.notifyGoogleSubscription(data.toImmutableMap())
            _subscriptionResponse.emit(response)
            _networkState.postValue(NetworkState.LOADED)
        } catch (e: Exception) {
            _networkState.postValue(NetworkState.ERROR)
            Log.e(tag, e.message ?: e.toString())
            errorResponse(e)
        }
    }

}
