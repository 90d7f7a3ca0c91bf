/*
 * Builds the featured home screen: a three-page tabbed pager (all, ranking, genre) beneath a top
 * bar that slides in and out. Each page reports its scroll direction through a callback, but only
 * the page the pager is showing writes it into one shared file-level flag. That flag decides
 * whether the bar is visible, sets the animated top padding given to the pager, and is handed up
 * through scrollDownCallBack. FeaturedScreen also fetches home data on entry and again when the
 * view model's counter takes a positive value.
 */
package com.callazo.novel.ui.screen

import android.annotation.SuppressLint
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonShareTabLayout
import com.callazo.novel.ui.common.LeftAlignedTopBar
import com.callazo.novel.ui.composeActivity.InboxComposeActivity
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.SearchComposeActivity
import com.callazo.novel.ui.newviewmodel.HomeViewModel2
import com.callazo.novel.ui.newviewmodel.TopRankedNovelViewModel
import com.callazo.novel.util.AnalyticsEvents

/**
 * Held at file level rather than remembered inside a composable, so every call of these
 * composables shares one value that outlives their composition; Compose still tracks reads, so a
 * write recomposes every reader.
 */
private val isScrollingDown = mutableStateOf(false)

@Composable
fun FeaturedContent(
    paddingValues: PaddingValues,
    activity: MainComposeActivity,
    composeViewModel: HomeViewModel2,
    rankingViewModel: TopRankedNovelViewModel
) {
    // State to track the current selected tab index
    val pagerState = rememberPagerState {
        // Page count; it must match the three entries in tabTitles and bodyContent, because pages
        // and titles are looked up by index.
        3
    }

    val tabTitles = listOf(
        stringResource(R.string.all),
        stringResource(R.string.ranking),
        stringResource(R.string.genre)
    )

    val bodyContent: List<@Composable () -> Unit> = listOf(
        {
            AllScreen(
                activity,
                composeViewModel,
                paddingValues
            ) { it ->
                if (pagerState.currentPage == 0) {
                    // The currentPage check drops reports from any page that is not the one shown,
                    // so an off-screen page cannot toggle the bar.
                    isScrollingDown.value = it
                }
            }
        },
        {
            // The ranking page gets zero padding, while AllScreen receives the animated padding
            // passed down from FeaturedScreen.
            RankingContent(
                paddingValues = PaddingValues(0.dp),
                viewModel = rankingViewModel,
                context = activity
            ) {
                if (pagerState.currentPage == 1) {
                    isScrollingDown.value = it
                }
            }
        },
        {
            GenreScreen(
                activity
            ) {
                if (pagerState.currentPage == 2) {
                    isScrollingDown.value = it
                }
            }
        },
    )

    // Only the top inset is forwarded to the tab layout; any bottom value in paddingValues is
    // dropped here.
    CommonShareTabLayout(
        pagerState = pagerState,
        tabs = tabTitles,
        mViewModel = composeViewModel,
        views = bodyContent,
        paddingValues = PaddingValues(
            top = paddingValues.calculateTopPadding()
        ),
        containerColor = colorResource(R.color.grey_f0f0f3)
    )
}

@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@Composable
fun FeaturedScreen(
    activity: MainComposeActivity,
    composeViewModel: HomeViewModel2,
    rankingViewModel: TopRankedNovelViewModel,
    scrollDownCallBack: (Boolean) -> Unit
) {

    // Keyed on Unit, so this fetch runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        composeViewModel?.fetchHomeDataSuspend()
    }

    // Runs during composition and reads the flag, so the parent is called again after every write
    // to it, not just once.
    scrollDownCallBack(isScrollingDown.value)

    val counter = composeViewModel.counter.collectAsStateWithLifecycle()
    // Restarts whenever the counter changes: 5 fetches, 150 resets then fetches, and 0 or a
    // negative value does nothing. onDispose runs both on each key change and on leaving
    // composition, so counterReset is also called between successive counter values.
    DisposableEffect(counter.value) {
        when (counter.value) {
            in 1..99 -> {
                composeViewModel?.fetchHomeDataSuspend()
            }

            in 100..Int.MAX_VALUE -> {
                composeViewModel.counterReset()
                composeViewModel.fetchHomeDataSuspend()
            }
        }

        onDispose {
            composeViewModel.counterReset()
        }
    }

    val density = LocalDensity.current

    Scaffold(
        topBar = {}
    ) {
        // The bar shows while the flag is true; the negative offsets make it enter from, and leave
        // toward, above its own top edge.
        AnimatedVisibility(
            visible = isScrollingDown.value,
            modifier = Modifier.background(colorResource(R.color.grey_f0f0f3)),
            // Slide the bar out of view by its 72dp height
            enter = slideInVertically { with(density) { -72.dp.roundToPx() } },
            exit = slideOutVertically { with(density) { -72.dp.roundToPx() } }
        ) {
            LeftAlignedTopBar(
                title = stringResource(id = R.string.full_app_name),
                navigationIcon = painterResource(R.drawable.novelimg),
                navigationIconTint = colorResource(R.color.default_color),
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 8.dp, bottom = 16.dp)
                    .fillMaxWidth(),
                actionIcons = listOf(
                    painterResource(id = R.drawable.ic_search_white_24dp),
                    painterResource(id = R.drawable.ic_notification_red)
                ),
                actionIconsOnClick = listOf({
                    // Click handlers pair with actionIcons by position, search first and inbox
                    // second; each sends its analytics event before starting the activity.
                    AnalyticsEvents.sendSelectEvent(
                        "btn_click",
                        "Search"
                    )
                    activity.startActivity(
                        Intent(
                            activity,
                            SearchComposeActivity::class.java
                        )
                    )
                }, {
                    AnalyticsEvents.sendSelectEvent(
                        "btn_click",
                        "Inbox"
                    )
                    activity.startActivity(
                        Intent(
                            activity,
                            InboxComposeActivity::class.java
                        )
                    )
                }),
            )
        }

        // The target matches the bar's 72dp height, so the content moves down as the bar slides in
        // and back up to 0dp as it leaves.
        val barHeight = if (isScrollingDown.value) 72.dp else 0.dp
        val bottomPadding = 0.dp

        // The target is always 0dp, so this animation never moves; updatedAlpha carries the
        // animated bar height, not an opacity.
        val updatedBottom = animateDpAsState(
            targetValue = bottomPadding,
            label = ""
        )

        val updatedAlpha = animateDpAsState(
            targetValue = barHeight,
            label = ""
        )

        // The Scaffold padding is not used here, so the animated top padding alone keeps the
        // content below the bar.
        FeaturedContent(
            PaddingValues(
                top = updatedAlpha.value, bottom = updatedBottom.value
            ),
            activity,
            composeViewModel,
            rankingViewModel
        )
    }
}
