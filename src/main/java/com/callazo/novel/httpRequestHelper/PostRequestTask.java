/*
 * Sends one JSON POST on an AsyncTask worker and reports the outcome through a ResponseCallback.
 * onPreExecute fires the callback's start hook on the UI thread. The untyped doInBackground casts
 * its arguments to String[] and delegates to the typed overload. That overload opens an
 * instrumented connection, writes the body, reads the reply and calls onResponseListener exactly
 * once, with true only on HTTP 200. The task's own result is always null.
 */
package com.callazo.novel.httpRequestHelper;

import com.callazo.novel.constants.ApiEndpoints;
import android.content.Context;
import android.os.AsyncTask;

import app.prefs.UserPrefs;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostRequestTask extends AsyncTask {

    public Context context;
    private String serverResponse = "";
    private ResponseCallback callback;

    public PostRequestTask(Context context, ResponseCallback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Reads the stream to its end and joins the lines with no separators, so a body like "a\nb"
     * becomes "ab". An IOException while reading is printed, and whatever was read so far is
     * returned.
     */
    private String readStream(InputStream is){

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        callback.onPreExecuteListener();
    }

    @Override
    public Object doInBackground(Object[] args) {
        // AsyncTask.execute passes an Object[]. This cast only works when the caller passed a
        // String[], as PushTraceClient does.
        return doInBackground((String[]) args);
    }

    // params[0] is the URL, params[1] the JSON body sent with POST
    public String doInBackground(String... params) {

        HttpURLConnection conn = null;
        try {

            // The path goes through ApiEndpoints.server before it is opened. The connection is
            // wrapped by Firebase Performance so the request gets timed.
            URL url = new URL(ApiEndpoints.server(params[0]));
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type","application/json");

            String authToken = UserPrefs.getAccessToken();
            // The auth-token header is only sent when a stored token exists. An empty token sends
            // the request without it.
            if (!authToken.isEmpty()){
                conn.setRequestProperty("auth-token", authToken);
            }

            OutputStream os = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");

            osw.write(params[1]);

            osw.flush();
            // The writer must be closed before getResponseCode. Otherwise the body may not be
            // fully sent when the server replies.
            osw.close();
            os.flush();
            os.close();


            int responseCode=conn.getResponseCode();

            // Only 200 counts as success. A 201 or 204, for example, takes the else branch as
            // "Failed with Response Code : 201".
            if (responseCode == HttpURLConnection.HTTP_OK) {

                String responseBody = readStream(conn.getInputStream());
                serverResponse = responseBody;
                conn.disconnect();

                // This runs on the AsyncTask worker thread, not the UI thread, so callbacks that
                // touch views must switch threads themselves.
                callback.onResponseListener(true, serverResponse);

            } else {
                conn.disconnect();
                callback.onResponseListener(false, "Failed with Response Code : " + Integer.toString(responseCode));
            }

        } catch (Exception e) {
            // Any exception, including one from a missing params entry, is printed and reported
            // to the callback as a failure.
            e.printStackTrace();
            callback.onResponseListener(false, "Failed with Exception : " + e);
        }
        // Results reach callers only through the callback. onPostExecute receives nothing useful.
        return null;
    }

}
