/*
 * Response callback for push tracing whose two methods do nothing, so trace results are ignored.
 */
package com.callazo.novel.fcm

import com.callazo.novel.httpRequestHelper.ResponseCallback

class TraceResponseListener : ResponseCallback {
    override fun onResponseListener(b: Boolean, response: String) {

    }

    override fun onPreExecuteListener() {

    }
}
