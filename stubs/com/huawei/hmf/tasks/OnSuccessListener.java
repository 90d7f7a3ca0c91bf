// Stand-in for HUAWEI's hmf OnSuccessListener (HMS is not served).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
