// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served): each start intent is handed to onMessageReceived as a RemoteMessage built from its extras, and the install's token is handed to onNewToken once.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = FirebaseMessaging.prefs(this);
        if (!prefs.getBoolean("token_delivered", false)) {
            String token = FirebaseMessaging.token(this);
            prefs.edit().putBoolean("token_delivered", true).apply();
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
}
