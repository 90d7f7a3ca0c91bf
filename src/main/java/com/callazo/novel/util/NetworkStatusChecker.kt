/*
 * Reports whether the device has an active network connection. From Android M onward it uses the
 * capability API, and below that the older network info API. It keeps only the context given at
 * construction and looks up the connectivity service on each call.
 */
package com.callazo.novel.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkStatusChecker(private val context: Context) {
    fun isNetworkConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No active network, or no capabilities for it, counts as offline.
            val network = connectivityManager.activeNetwork
                ?: return false
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                ?: return false
            // A network counts only if it runs over Wi-Fi, cellular or Ethernet. Any other
            // transport returns false.
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            // Before M, the connected state comes from the active NetworkInfo, which is read
            // twice.
            return (connectivityManager.activeNetworkInfo != null
                    && connectivityManager.activeNetworkInfo!!.isConnected)
        }
    }
}
