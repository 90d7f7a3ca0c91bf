// Stand-in for HUAWEI's hmf OnFailureListener (HMS is not served).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
