/*
 * Hosts a single AdView in Compose. The view lives in remembered state, a keyed effect hands that
 * state holder to AdLoadTimeout, and the AndroidView is added only once the holder contains a
 * view. Until then the banner takes no space.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.callazo.novel.R
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdRequest

/**
 * A 320x50 banner: the view is built and loaded once per ad unit (AdLoadTimeout), and shown once
 * it exists.
 */
@Composable
fun AdMobBanner(adRequest: AdRequest, adUnitId: String = stringResource(R.string.banner_ad_unit_id)) {
    // Captured outside the effect, because LocalContext can only be read during composition.
    val context = LocalContext.current
    // Survives recompositions, so the same view is reused rather than built again on each pass.
    val adView = remember { mutableStateOf<AdView?>(null) }
    // Keyed only on adUnitId. A new adRequest alone does not start another load.
    LaunchedEffect(adUnitId) {
        AdLoadTimeout(context, adUnitId, adView, adRequest)
    }
    // factory returns the existing view instead of creating one, and the fixed 50dp height holds
    // the standard banner.
    adView.value?.let { view ->
        AndroidView(factory = { view }, modifier = Modifier.fillMaxWidth().height(50.dp), update = AdViewIgnore)
    }
}
