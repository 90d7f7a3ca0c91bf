// Stand-in for Google Play Billing's ProductDetailsResponseListener (the Play Billing SDK is not served).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
