package com.callazo.novel.requests;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import com.callazo.novel.constants.ApiEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends one OkHttp request off the main thread and reports to the listening Context: start, then
 * the reply body with its HTTP code, or the error message. Every legacy screen's request goes
 * through here.
 */
public class AppRequestTask extends AsyncTask<String, Void, String> {

    private static final OkHttpClient client = new OkHttpClient();

    private final AppRequestListener listener;
    private String requestTag;
    private Request request;
    private int httpCode;
    private String errorMsg;

    public AppRequestTask(Context context) {
        listener = (AppRequestListener) context;
    }

    public void requestSend(String requestTag, Request request) {
        this.requestTag = requestTag;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        listener.onAppRequestStart(requestTag);
    }

    @Override
    protected String doInBackground(String... params) {
        Request sent = request.newBuilder().url(ApiEndpoints.server(request.url().toString())).build();
        try (Response response = client.newCall(sent).execute()) {
            httpCode = response.code();
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            errorMsg = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (errorMsg != null) {
            listener.onAppRequestError(errorMsg);
        } else {
            listener.onAppRequestComplete(requestTag, body, httpCode);
        }
    }
}
