// Stand-in for HUAWEI IAP's IsSandboxActivatedReq (HMS is not served).
package com.huawei.hms.iap.entity;

public final class IsSandboxActivatedReq {
}
