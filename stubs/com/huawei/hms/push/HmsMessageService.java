// Stand-in for HUAWEI Push Kit's HmsMessageService (HMS is not served): each start intent is handed to onMessageReceived as a RemoteMessage built from its extras, and a token made for this install is handed to onNewToken once.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import java.util.UUID;

public class HmsMessageService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("hms_push", MODE_PRIVATE);
        if (prefs.getString("token", null) == null) {
            String token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
            onNewToken(token);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }
}
