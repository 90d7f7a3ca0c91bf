/*
 * Sends the two checkout calls to the legacy API through the base class. Amounts are doubles
 * turned into text, and the cart goes as one JSON string field.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.CommonResponse;
import com.callazo.novel.data.response.PaymentInfoResponse;

/** Paying for a cart of printed books: the gateway's payment details, then the order itself. */
public class CheckoutViewModel extends LegacyApiViewModel {

    public LiveData<PaymentInfoResponse> getPaymentInfo(String token, double totalAmount, String bankCode, String cartJson) {
        // String.valueOf of a double always shows a decimal part, so 25 is sent as "25.0", and
        // 10000000 goes as "1.0E7".
        return post(PaymentInfoResponse.class, UrlConstants.GET_CART_PAYMENT_INFO, "token", token, "amount", String.valueOf(totalAmount),
                "bankCode", bankCode, "cart", cartJson);
    }

    public LiveData<CommonResponse> checkoutCart(String token, double shippingFee, String refNo, String cartJson) {
        // The shipping fee is formatted the same way, and refNo is passed on as given.
        return post(CommonResponse.class, UrlConstants.CART_CHECKOUT, "token", token, "shippingFee", String.valueOf(shippingFee),
                "refNo", refNo, "cart", cartJson);
    }
}
