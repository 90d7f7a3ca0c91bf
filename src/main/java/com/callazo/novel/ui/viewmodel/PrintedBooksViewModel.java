package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.ProductListResponse;
import com.callazo.novel.data.response.ShippingAddressResponse;

/** The printed books on sale and the user's shipping addresses. */
public class PrintedBooksViewModel extends LegacyApiViewModel {

    public LiveData<ProductListResponse> getProductList() {
        return post(ProductListResponse.class, UrlConstants.GET_PRINTED_BOOKS);
    }

    public LiveData<ShippingAddressResponse> getShippingAddresses(String token) {
        return post(ShippingAddressResponse.class, UrlConstants.GET_SHIPPING_ADDRESS, "token", token);
    }
}
