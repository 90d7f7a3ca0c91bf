/*
 * Requests the user's printed-book orders from the legacy API through the base class, sending only
 * the token.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.OrdersHistoryResponse;

/** The user's printed-book orders. */
public class OrdersHistoryViewModel extends LegacyApiViewModel {

    public LiveData<OrdersHistoryResponse> ordersHistory(String token) {
        return post(OrdersHistoryResponse.class, UrlConstants.MY_ORDERS_HISTORY, "token", token);
    }
}
