// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served): the token is one made for this install and kept in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** The install's token; it fails while no FirebaseApp has been initialised, as there is no app to register. */
    public Task<String> getToken() {
        try {
            return Tasks.forResult(token(FirebaseApp.getInstance().getApplicationContext()));
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    static synchronized String token(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }
}
