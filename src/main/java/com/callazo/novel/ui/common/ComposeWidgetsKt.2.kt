package com.callazo.novel.ui.common

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.R
import kotlinx.coroutines.launch

@Composable
fun CommonHorizontalDivider(
    color: Color = Color.d(),
    height: Dp = 1.dp,
    modifier: Modifier = Modifier.fillMaxWidth().padding(2.dp)
) {
    Box(
        modifier = modifier
    ) {
        // The thickness of the line is set through height.
        HorizontalDivider(Modifier.fillMaxWidth().height(height), color = color)
    }
}


@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CommonShareTabLayout(
    pagerState: PagerState,
    tabs: List<String>,
    mViewModel: ViewModel?,
    views: List<@Composable () -> Unit>,
    tabRowView: List<@Composable () -> Unit>? =  ArrayList(),
    paddingValues: PaddingValues,
    containerColor: Color = Color.h(),
    height: Dp = 48.dp,
    selectedContentColor: Color = colorResource(R.color.default_color),
    unselectedContentColor: Color = colorResource(R.color.black_3a3a3c),
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(paddingValues)
    ) {
        // zIndex 5 draws the tab row above the pager in this Column.
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier.height(height).fillMaxWidth().zIndex(5f),
            containerColor  = containerColor, // 整体背景色
            contentColor = colorResource(R.color.default_color),
            indicator = { tabPositions: List<TabPosition> ->
                if (tabRowView == null) {
                    // The pager's page count comes from pagerState, not from tabs, so the current
                    // page can pass the last tab; then no indicator is drawn instead of indexing
                    // out of range.
                    if (pagerState.currentPage < tabPositions.size) {
                        Box(
                            modifier = Modifier
                                .tabIndicatorOffset(tabPositions[pagerState.currentPage])
                                .height(height) // 背景高度
                                .fillMaxWidth() // 填充整个 Tab 宽度
                                .background(colorResource(R.color.default_color),
                                    shape = RoundedCornerShape(6.dp)
                                ) // 圆角背景
                                .padding(horizontal = 4.dp)
                        )
                    }
                }else{
                    TabRowDefaults.SecondaryIndicator(
                        Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                        color = colorResource(R.color.default_color)
                    )
                }
            }
        ) {
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        mViewModel?.let {
                            // Clicks scroll the pager only when mViewModel is non-null; with null,
                            // tabs do nothing on tap. The scroll runs in viewModelScope, not in a
                            // composition scope.
                            it.viewModelScope.launch {
                                pagerState.animateScrollToPage(index)
                            }
                        }
                    },
                    modifier = Modifier
                        .height(height)
                        .zIndex(6f)
                    ,
                    selectedContentColor = selectedContentColor,
                    unselectedContentColor = unselectedContentColor,
                    content = {
                        TabTitleContent(title)
                    })
            }
        }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f)
                .fillMaxSize(),
        ) { page ->
            views.getOrNull(page)?.invoke()
        }
    }
}
