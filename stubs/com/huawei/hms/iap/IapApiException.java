// Stand-in for HUAWEI IAP's IapApiException (HMS is not served): a failure carrying its Status.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

public final class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super("IAP status " + status.getStatusCode());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
