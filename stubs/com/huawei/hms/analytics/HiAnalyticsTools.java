// Stand-in for HUAWEI Analytics' HiAnalyticsTools (HMS is not served): switches on its logging.
package com.huawei.hms.analytics;

public final class HiAnalyticsTools {
    static volatile boolean logEnabled;

    private HiAnalyticsTools() {
    }

    public static void enableLog() {
        logEnabled = true;
    }
}
