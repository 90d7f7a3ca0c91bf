// Stand-in for HUAWEI IAP's ProductInfo (HMS is not served): a product described from its id; nothing is on sale, so it has no price.
package com.huawei.hms.iap.entity;

public final class ProductInfo {
    private final String productId;
    private final int priceType;

    public ProductInfo(String productId, int priceType) {
        this.productId = productId;
        this.priceType = priceType;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    /** No price is set for any product here. */
    public String getPrice() {
        return null;
    }
}
