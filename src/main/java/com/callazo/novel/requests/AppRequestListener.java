package com.callazo.novel.requests;

/**
 * Callbacks of an AppRequestTask, all on the main thread: start before the request is sent, then
 * either the reply (body and HTTP code) or the failure message.
 */
public interface AppRequestListener {

    void onAppRequestStart(String requestTag);

    void onAppRequestComplete(String requestTag, String data, int httpCode);

    void onAppRequestError(String errorMsg);
}
