/*
 * Callback that accepts an AdView and does nothing with it.
 */
package com.callazo.novel.ui.screen

import com.google.android.gms.ads.AdView

internal val AdViewIgnore: (AdView) -> Unit = {}
