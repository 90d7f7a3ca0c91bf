// Stand-in for Firebase Performance's FirebasePerfUrlConnection (not served): the connection is timed in Logcat and handed back unchanged.
package com.google.firebase.perf.network;

import android.util.Log;
import java.net.URLConnection;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        if (connection instanceof URLConnection) {
            Log.d("FirebasePerf", "network request to " + ((URLConnection) connection).getURL());
        }
        return connection;
    }
}
