/*
 * Renders the top block of a lazy list as a Compose item lambda: an endless banner image slider,
 * then the featured selections, then a thin divider. Nothing is read from the LazyItemScope, so
 * every input comes from the constructor.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.data.model.BannerListInfo
import com.callazo.novel.ui.common.CommonHorizontalDivider
import com.callazo.novel.ui.common.InfiniteHorizontalImageSlider
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.newviewmodel.HomeViewModel2

private class AllScreenBannerItem(private val bannerList: List<BannerListInfo>, private val activity: MainComposeActivity, private val composeViewModel: HomeViewModel2) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        InfiniteHorizontalImageSlider(bannerList, activity, false, homeData, composeViewModel)
        // Fixed 12dp gaps separate the slider, the featured row and the divider, which is 1dp tall
        // in grey_f5.
        Spacer(Modifier.height(12.dp))
        FeaturedSelections(activity)
        Spacer(Modifier.height(12.dp))
        CommonHorizontalDivider(colorResource(R.color.grey_f5), 1.dp)
    }
}
