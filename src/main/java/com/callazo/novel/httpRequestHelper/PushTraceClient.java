/*
 * Reports that a push notification reached this device. It builds a small JSON body and posts it
 * to the trace URL from NotificationUrls through PostRequestTask. The caller's callback is kept in
 * a field, and an anonymous adapter forwards both events to it.
 */
package com.callazo.novel.httpRequestHelper;

import android.content.Context;

import com.callazo.novel.constants.NotificationUrls;

import org.json.JSONObject;

public class PushTraceClient {

    private ResponseCallback callback;
    private Context context;
    public PushTraceClient(Context context) {
        this.context = context;
    }

    public void trace( String notificationId,String deviceId,ResponseCallback callback){
        this.callback = callback;
        String url = NotificationUrls.pushNotificationTraceUrl();
        // If building the JSON fails, postData stays empty and the request is still sent with an
        // empty body.
        String postData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notification_id",notificationId);
            jsonObject.put("platform", 1);
            jsonObject.put("device_id",deviceId);

            postData =jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter reads the callback field when each event fires, not when the task is
        // created.
        PostRequestTask task = new PostRequestTask(context, new ResponseCallback() {
            public void onPreExecuteListener() {

                PushTraceClient.this.callback.onPreExecuteListener();

            }
            public void onResponseListener(Boolean result, String response) {

                PushTraceClient.this.callback.onResponseListener(result,response);

            }
        });
        // The argument order must match PostRequestTask: the URL first, then the body.
        task.execute(new String[] { url, postData.toString() });

    }
}
