// Stand-in for HUAWEI IAP's IsEnvReadyResult (HMS is not served): the carrier (country) the store serves.
package com.huawei.hms.iap.entity;

public final class IsEnvReadyResult {
    private final String carrierId;

    public IsEnvReadyResult(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getCarrierId() {
        return carrierId;
    }
}
