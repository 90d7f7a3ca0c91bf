// Stand-in for the Adjust SDK (Adjust is not served): tracked events and opened deep links are logged and kept in lists that tests can read.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    public static final List<Uri> openedUrls = Collections.synchronizedList(new ArrayList<>());

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
        Log.d("Adjust", "trackEvent " + event);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        openedUrls.add(url);
        Log.d("Adjust", "appWillOpenUrl " + url);
    }
}
