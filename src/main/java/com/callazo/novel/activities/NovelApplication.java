/*
 * Application subclass that installs multidex and creates one HiAnalytics instance when the
 * process starts, with analytics collection and logging switched on. Other code reaches that
 * instance through the static hmsAnalytics getter, which returns null until onCreate has run.
 */
package com.callazo.novel.activities;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;

public class NovelApplication extends MultiDexApplication {

    private static HiAnalyticsInstance instance;

    public static HiAnalyticsInstance hmsAnalytics(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // from androidx
        MultiDex.install(this);

        HiAnalyticsTools.enableLog();
        // enable auto collection func
        instance=HiAnalytics.getInstance(this);
        instance.setAnalyticsEnabled(true);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance.unRegHmsSvcEvent();
    }
}
