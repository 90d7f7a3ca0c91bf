/*
 * Creates a 320 by 50 banner view bound to the given ad unit without starting any request.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

internal suspend fun CreateAdViewSuspend(context: Context, adUnitId: String): AdView = AdView(context).apply {
    setAdSize(AdSize(320, 50))
    setAdUnitId(adUnitId)
}
