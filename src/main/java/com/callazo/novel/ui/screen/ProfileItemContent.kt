/*
 * Builds a content block for a single lazy-list item that renders LoginUserProfile with the
 * captured view model and ad request.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.ui.newviewmodel.AccountViewModel3

internal fun ProfileItemContent(
    viewModel: AccountViewModel3,
    adRequest: AdRequest
): @Composable LazyItemScope.() -> Unit = {
    LoginUserProfile(viewModel, adRequest)
}
