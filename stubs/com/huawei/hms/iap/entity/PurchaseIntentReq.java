// Stand-in for HUAWEI IAP's PurchaseIntentReq (HMS is not served): the product to buy and its price type.
package com.huawei.hms.iap.entity;

public final class PurchaseIntentReq {
    private String productId;
    private int priceType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
