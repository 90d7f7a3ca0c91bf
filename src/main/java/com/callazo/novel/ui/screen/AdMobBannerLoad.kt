/*
 * Builds the banner view on the IO dispatcher, publishes it through the shared state, then starts
 * the ad request on the main dispatcher.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AdMobBannerLoad(
    context: Context,
    adUnitId: String,
    adView: MutableState<AdView?>,
    adRequest: AdRequest
): Unit? {
    val v = withContext(Dispatchers.IO) {
        CreateAdViewSuspend(context, adUnitId)
    }
    // This must be set before loading, because LoadAdSuspend reads the view back from this state.
    adView.value = v
    return withContext(Dispatchers.Main) {
        LoadAdSuspend(adRequest, adView)
    }
}
