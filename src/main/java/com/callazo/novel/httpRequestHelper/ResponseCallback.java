/*
 * Listener pair that PostRequestTask calls before sending and after finishing.
 */
package com.callazo.novel.httpRequestHelper;

public interface ResponseCallback {

    void onPreExecuteListener();

    void onResponseListener(Boolean result, String response);

}
