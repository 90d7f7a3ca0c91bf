// Stand-in for HUAWEI IAP's IsSandboxActivatedResult (HMS is not served): whether the store runs as a sandbox.
package com.huawei.hms.iap.entity;

public final class IsSandboxActivatedResult {
    private final Boolean sandboxApk;

    public IsSandboxActivatedResult(Boolean sandboxApk) {
        this.sandboxApk = sandboxApk;
    }

    public Boolean getIsSandboxApk() {
        return sandboxApk;
    }
}
