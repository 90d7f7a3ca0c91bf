package com.callazo.novel.activities;

import androidx.multidex.a_2;
import androidx.multidex.b_2;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;

public class NovelApplication extends b_2 {

    /**
     * Assigned in onCreate, so hmsAnalytics() returns null before that.
     */
    private static HiAnalyticsInstance instance;

    public static HiAnalyticsInstance hmsAnalytics(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // from androidx
        a_2.l(this);

        HiAnalyticsTools.enableLog();
        // enable auto collection func
        instance=HiAnalytics.getInstance(this);
        instance.setAnalyticsEnabled(true);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this may never run.
        instance.unRegHmsSvcEvent();
    }
}
