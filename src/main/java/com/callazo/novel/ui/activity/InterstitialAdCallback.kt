/*
 * Reacts to the interstitial's full-screen events: after it is dismissed or fails to show, the
 * view model's ad timer resumes and the activity's ad reference is dropped, since an interstitial
 * can be shown only once.
 */
package com.callazo.novel.ui.activity

import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAdCallback(private val showSkip: Boolean, private val activity: NovelReadingActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // The skip layout appears only after a dismissal, and only when the Ads event asked for
        // it.
        if (showSkip)
            activity.binding.flSkipAdvLayout.visibility = View.VISIBLE
        Log.d("NovelReadingAds","Ads Dismissed")
        activity.viewModel.continueAdsTimer()
        activity.mInterstitialAd = null
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.d("NovelReadingAds","Ads Error $adError")
        activity.viewModel.continueAdsTimer()
        activity.mInterstitialAd = null
    }

    override fun onAdShowedFullScreenContent() {
        Log.d("NovelReadingAds","Ads Full Screen")
    }
}
