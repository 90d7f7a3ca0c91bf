/*
 * getDeviceName builds a readable name from Build fields and needs an instance; the companion's
 * checks take a Context instead. From Java, the companion's functions are reached through
 * DeviceUtils.Companion, since none is marked @JvmStatic.
 */
package com.callazo.novel.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class DeviceUtils {
    /**
     * Manufacturer and model, as sent in the deviceModel header.
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The manufacturer is left out when the model already starts with it, ignoring case. With
        // manufacturer "M", model "m 10" gives "m 10" and model "X2" gives "M X2".
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model"
    }

    companion object {
        fun doesFacebookExist(context: Context): Boolean = isInstalled(context, "com.facebook.katana")

        fun doesWhatsappExist(context: Context): Boolean = isInstalled(context, "com.whatsapp")

        fun isGmsAvailable(context: Context): Boolean =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

        private fun isInstalled(context: Context, packageName: String): Boolean = try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
