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

    /** Saves an address (a new one when addressId is empty); the answer holds the saved address. */
    public LiveData<ShippingAddressResponse> setShippingAddress(String token, String addressId, String fullName, String phone, String email,
            String address1, String address2, String postcode, String city, String state, String country) {
        return post(ShippingAddressResponse.class, UrlConstants.SET_SHIPPING_ADDRESS, "token", token, "shippingAddressId", addressId,
                "fullName", fullName, "phone", phone, "email", email, "address1", address1, "address2", address2, "postcode", postcode,
                "city", city, "state", state, "country", country);
    }
}
