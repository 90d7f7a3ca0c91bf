/*
 * Builds the app's main screen: a Scaffold whose bottom navigation bar slides in and out as the
 * nav host reports scrolling, with the navigation content filling the body and a banner popup
 * dialog laid over it. `NPApp` stores the passed view model in a file-level variable before
 * composing anything, and `BannerPopUp` and `HorizontalImageSlider` read it from there. The popup
 * is driven by the view model's `popupResponse` flow, which fills a banner list and turns on the
 * shared `showPopUp` flag. A pager state shared between the slider and the dot row keeps the page
 * indicator in step with swipes. Tapping a banner records the click and may open a novel-details
 * or top-up activity.
 */
package com.callazo.novel.ui.screen

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination
import com.callazo.novel.R
import com.callazo.novel.data.model.PopUpBannerInfo
import com.callazo.novel.navigation.NavigationTab
import com.callazo.novel.navigation.NPNavHost
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.ui.composeActivity.TopUpComposeActivity
import com.callazo.novel.ui.newviewmodel.HomeViewModel
import com.callazo.novel.util.NPNavigationDefaults
import com.callazo.novel.util.NPNavigationBarItem
import com.callazo.novel.util.isTopLevelDestinationInHierarchy

/**
 * Assigned on every composition of `NPApp`; reading it before the first assignment throws
 * `UninitializedPropertyAccessException`, so the popup composables only work when composed inside
 * `NPApp`.
 */
private lateinit var mViewModel: HomeViewModel
/**
 * File-level state that lives outside any composition. It is set from the popup response and
 * cleared by dismissing the dialog or tapping the close icon.
 */
private val showPopUp =  mutableStateOf(false)

@Composable
private fun BannerPopUp() {
    // Lifecycle-aware collection, so new responses only arrive while the lifecycle is at least
    // STARTED.
    val popupResponse = mViewModel.popupResponse.collectAsStateWithLifecycle()
    // Snapshot state, so filling it redraws the popup even when showPopUp was already true (it
    // outlives this composition, e.g. from an earlier main screen).
    val bannerList = remember {
        mutableStateListOf<PopUpBannerInfo>()
    }
    // The page-count lambda reads the snapshot list, so the pager's count grows when banners are
    // added.
    val pageState = rememberPagerState {
        bannerList.size
    }

    // Keyed on the response value, so the effect runs once per distinct response rather than on
    // every recomposition.
    LaunchedEffect(popupResponse.value) {
        popupResponse.value?.let {
            // Only this status code is acted on; any other code leaves `showPopUp` and the banner
            // list unchanged.
            if (it.statusCode == "1000") {
                // A null `data` or a null or empty banner list gives false, which hides the popup.
                showPopUp.value = !it.data?.bannerList.isNullOrEmpty()
                it.data?.bannerList?.let { list ->
                    bannerList.addAll(list)
                }
            }
        }
    }

    // Both checks are needed: `showPopUp` can be true while the pager still has zero pages, and
    // this keeps an empty dialog from showing.
    if (showPopUp.value && pageState.pageCount>0) {
        // A back press or a tap outside clears the flag, which removes the dialog from
        // composition.
        Dialog(onDismissRequest = {
            showPopUp.value = false
        }) {
            Box(
                modifier = Modifier
                    .background(color = Color.White, RoundedCornerShape(25.dp))
                    .padding(8.dp)
            ) {
                // Declared before the slider but given a `zIndex` of 5, so it draws above the
                // later-drawn pager instead of being covered by it.
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable {
                            showPopUp.value = false
                        }
                        .align(Alignment.TopEnd)
                        .padding(top = 15.dp, end = 15.dp)
                        .size(25.dp)
                        .zIndex(5f),
                    tint = Color.White
                )

                // Receives the same `pageState` as the dot row below, so swiping updates
                // `currentPage` for the indicator.
                HorizontalImageSlider(bannerList, pageState)

                Row(
                    Modifier
                        .align(Alignment.BottomCenter)
                ) {
                    // One dot per page. For example, with 3 banners on page 1, the second dot gets
                    // `default_color` and the other two get grey.
                    repeat(pageState.pageCount) {
                        Box(
                            modifier = Modifier
                                .padding(4.dp)
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(
                                    if (it == pageState.currentPage) colorResource(id = R.color.default_color)
                                    else colorResource(id = R.color.grey_f0f0f3)
                                )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the banners in a horizontal pager; it composes nothing unless the pager has pages and the
 * list is non-empty.
 */
@Composable
private fun HorizontalImageSlider(
    list: List<PopUpBannerInfo>?,
    pageState: PagerState
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp
    // Worked example: a 360dp-wide screen gives (360 − 56) / 4 = 76, so the height is 228dp. Only
    // the height is applied; the width comes from `fillMaxWidth`.
    val imageWidth = (screenWidth - 56) / 4
    val imageHeight = imageWidth * 3
    if (pageState.pageCount > 0) {
        if (!list.isNullOrEmpty()) {
            HorizontalPager(
                state = pageState,
                modifier = Modifier.wrapContentSize()
            ) { index ->
                Box(
                    modifier = Modifier.wrapContentSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The pager's count is the size of this same list, so `index` stays in range.
                    val item = list?.get(index)
                    LoadImage(
                        item?.image,
                        modifier = Modifier
                            .height(imageHeight.dp)
                            .clip(RoundedCornerShape(20.dp))
                            .fillMaxWidth()
                            .clickable {
                                // The click is recorded before any navigation, with an empty
                                // string when the item or its `encodedId` is null.
                                mViewModel.trackPopupBannerCount(item?.encodedId.orEmpty())
                                // "novel" opens the details screen with `targetId` under the
                                // `novel_uuid` key; "top_up" opens the top-up screen. Any other or
                                // null target type only records the click.
                                when (item?.targetType) {
                                    "novel" -> {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                NovelDetailsComposeActivity::class.java
                                            ).putExtras(bundleOf("novel_uuid" to item?.targetId))
                                        )
                                    }

                                    "top_up" -> {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                TopUpComposeActivity::class.java
                                            )
                                        )
                                    }
                                }
                            },
                        placeholderType = 2
                    )
                }
            }
        }
    }
}

@Composable
fun NPApp(
    appState: NPAppState,
    activity: MainComposeActivity,
    viewModel: HomeViewModel
) {
    // Reassigned on each recomposition, before `BannerPopUp` is composed further down, so the
    // popup always reads the current view model.
    mViewModel = viewModel
    // Updated by `NPNavHost` through `onScrolledDownChange`; the bottom bar is visible only while
    // this is true.
    val isScrollingDown: MutableState<Boolean> = remember { mutableStateOf(false) }
    val snackBarHostState = remember { SnackbarHostState() }


    val density = LocalDensity.current

    Scaffold(
        modifier = Modifier.semantics {
            isTraversalGroup = true
        },
        bottomBar = {
            AnimatedVisibility(
                visible = isScrollingDown.value,
                enter = slideInVertically {
                    // The bar enters from 72dp below its final position, converted to pixels with
                    // the current density; for example, 144px at a density of 2.0.
                    with(density) { 72.dp.roundToPx() }
                },
                exit = slideOutVertically {
                    // Exits by sliding the same 72dp downward.
                    with(density) { 72.dp.roundToPx() }
                },
            ) {
                NPBottomBar(
                    destinations = appState.topLevelDestinations,
                    onNavigateToDestination = { navigationTab ->
                        appState.navigateToTopLevelDestination(navigationTab, activity)
                    },
                    currentDestination = appState.currentDestination,
                    modifier = Modifier
                )
            }
        },
        snackbarHost = {
            SnackbarHost(snackBarHostState)
        },
        containerColor = Color.Transparent,
        contentColor = MaterialTheme.colorScheme.onBackground,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize()) {

            Row(
                Modifier
                    .fillMaxSize()
                    .consumeWindowInsets(padding)
                    .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal))
            ) {
                NPNavHost(
                    appState = appState,
                    activity = activity,
                    onScrolledDownChange = { isScrollingDown.value = it },
                )
            }

            // Placed inside `NPApp`'s body, after `mViewModel` has been assigned; it renders as a
            // `Dialog`, which draws above the navigation content.
            BannerPopUp()
        }
    }
}

/**
 * Draws one navigation item per tab and forwards taps to the caller; selection is worked out from
 * `currentDestination` on each recomposition.
 */
@Composable
fun NPBottomBar(
    destinations: List<NavigationTab>,
    onNavigateToDestination: (NavigationTab) -> Unit,
    currentDestination: NavDestination?,
    modifier: Modifier = Modifier
) {

    NavigationBar(
        modifier = modifier,
        containerColor = colorResource(id = R.color.grey_eef0f4)
    ) {
        destinations.forEach { destination ->
            val selected = currentDestination.isTopLevelDestinationInHierarchy(destination)

            // Separate `icon` and `selectedIcon` slots swap the tab's drawable with selection, and
            // the label switches between `default_color` and grey to match.
            NPNavigationBarItem(
                selected = selected,
                onClick = { onNavigateToDestination(destination) },
                icon = {
                    Image(
                        painter = painterResource(id = destination.unselectedIcon),
                        contentDescription = null,
                        modifier = Modifier.size(25.dp)
                    )
                },
                modifier = Modifier,
                selectedIcon = {
                    Image(
                        painter = painterResource(id = destination.selectedIcon),
                        contentDescription = null,
                        modifier = Modifier.size(25.dp)
                    )
                },
                label = {
                    val textColor =
                        if (selected)
                            colorResource(id = R.color.default_color)
                        else
                            colorResource(id = R.color.grey_636366)
                    val text = stringResource(id = destination.iconTextId)

                    CommonText(
                        text = text,
                        color = textColor,
                        style = MaterialTheme.typography.bodySmall.copy(
                            fontSize = 10.sp
                        ),
                        modifier = Modifier.wrapContentSize()
                    )
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = NPNavigationDefaults.navigationSelectedItemColor(),
                    selectedTextColor = NPNavigationDefaults.navigationSelectedItemColor(),
                    indicatorColor = colorResource(id = R.color.red_f8dede),
                    unselectedIconColor = NPNavigationDefaults.navigationContentColor(),
                    unselectedTextColor = NPNavigationDefaults.navigationContentColor()
                )
            )
        }
    }
}
