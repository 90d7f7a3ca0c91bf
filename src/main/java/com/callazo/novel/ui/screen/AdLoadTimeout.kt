/*
 * Runs the banner creation and load under a sixty-second limit, so a stalled step is cancelled and
 * logged instead of reaching the caller.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal suspend fun AdLoadTimeout(
    context: Context,
    adUnitId: String,
    adView: MutableState<AdView?>,
    adRequest: AdRequest
) {
    try {
        // Timeout is given in milliseconds.
        withTimeout(60_000L) {
            AdMobBannerLoad(context, adUnitId, adView, adRequest)
        }
    } catch (e: TimeoutCancellationException) {
        // Only the timeout is caught here, so any other failure still propagates.
        Log.e("AdMobBanner", "Ad loading timed out", e)
    }
}
