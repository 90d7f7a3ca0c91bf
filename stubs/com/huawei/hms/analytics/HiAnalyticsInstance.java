// Stand-in for HUAWEI Analytics' HiAnalyticsInstance (HMS is not served): collection is switched on or off, and the HMS event hook is let go.
package com.huawei.hms.analytics;

import android.util.Log;

public final class HiAnalyticsInstance {
    private boolean enabled;

    HiAnalyticsInstance() {
    }

    public void setAnalyticsEnabled(boolean enabled) {
        this.enabled = enabled;
        if (HiAnalyticsTools.logEnabled) Log.d("HiAnalytics", "analytics enabled: " + enabled);
    }

    public void unRegHmsSvcEvent() {
        if (HiAnalyticsTools.logEnabled) Log.d("HiAnalytics", "HMS service events unregistered (enabled: " + enabled + ")");
    }
}
