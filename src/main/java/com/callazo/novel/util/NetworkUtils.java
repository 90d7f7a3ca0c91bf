/*
 * A static shortcut that builds a NetworkStatusChecker for the context and returns its
 * isNetworkConnected answer.
 */
package com.callazo.novel.util;

import android.content.Context;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkStatusChecker(context).isNetworkConnected();
    }
}
