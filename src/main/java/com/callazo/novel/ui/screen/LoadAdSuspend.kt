/*
 * Starts an ad request on the view held in the state, or returns null when none is set.
 */
package com.callazo.novel.ui.screen

import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

internal suspend fun LoadAdSuspend(adRequest: AdRequest, adView: MutableState<AdView?>): Unit? =
    adView.value?.loadAd(adRequest)
