/*
 * Shows the writer's novels on a two-page pager, one page published and one drafted, each page fed
 * from a view-model response flow. Both lists are requested inside an effect keyed on the counter,
 * and disposing that effect resets the counter. novelList turns a response flow into a remembered
 * list that is refilled only by a status "1000" answer, so a failed answer keeps the rows already
 * shown. The screen stores the activity in profileContext, and createNovel starts the
 * novel-creation activity from it.
 */
package com.callazo.novel.ui.screen

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.data.model.NovelDataResp
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.data.model.NovelRequest
import com.callazo.novel.ui.common.CommonShareTabLayout
import com.callazo.novel.ui.common.NovelListView
import com.callazo.novel.ui.composeActivity.CreateNovelComposeActivity
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.newviewmodel.WriteViewModel
import kotlinx.coroutines.flow.StateFlow

/**
 * The write tab: the user's published novels and drafts ("P" and "DF"), on two pages that
 * setPage selects ("move_to_publish", "move_to_draft"). Each counter bump loads both again.
 */
@Composable
fun WriterNovelScreen(appComposeActivity: MainComposeActivity, viewModel: WriteViewModel) {
    // This is reassigned on every recomposition, so createNovel always uses the most recently
    // composed activity.
    profileContext = appComposeActivity
    val counter = viewModel.counter.collectAsStateWithLifecycle()
    val selectedPage = viewModel.selectedPage.collectAsStateWithLifecycle()
    // The page count is fixed at 2, matching the two entries of tabs and views below.
    val pagerState = rememberPagerState { 2 }
    // When the key changes, Compose disposes the old effect before it runs the new one, so
    // counterReset runs before the two new requests. It also runs when the screen leaves
    // composition.
    DisposableEffect(counter.value) {
        viewModel.getPublishedNovel(NovelRequest(0, UserPrefs.userId, listOf("P")))
        viewModel.getDraftedNovel(NovelRequest(0, UserPrefs.userId, listOf("DF")))
        onDispose { viewModel.counterReset() }
    }
    LaunchedEffect(selectedPage.value) {
        // Negative values leave the pager where it is. The effect reruns only when the value
        // changes, so asking for the same page twice in a row does not scroll back to it.
        if (selectedPage.value >= 0) pagerState.scrollToPage(selectedPage.value)
    }
    // Each call site remembers its own list, so the published and drafted rows stay separate
    // across recompositions.
    val published = novelList(viewModel.publishedNovelResponse)
    val drafted = novelList(viewModel.draftedNovelResponse)
    Column {
        WriteNovelScreenComposables.lambda_1()
        CommonShareTabLayout(
            pagerState = pagerState,
            tabs = listOf(stringResource(R.string.publish), stringResource(R.string.draft)),
            mViewModel = viewModel,
            views = listOf(
                { NovelListView(PaddingValues(bottom = 72.dp), list = published, context = appComposeActivity, currentTabPosition = 1) },
                { NovelListView(PaddingValues(bottom = 72.dp), list = drafted, context = appComposeActivity, currentTabPosition = 1) }
            ),
            paddingValues = PaddingValues(0.dp)
        )
    }
}

/**
 * Collects one response flow and mirrors its novel list into a state list that the pager pages
 * read.
 */
@Composable
private fun novelList(response: StateFlow<com.callazo.novel.data.model.BaseModel<*>?>): SnapshotStateList<NovelInfo> {
    // The list survives recomposition, so it keeps the last good rows while a request is in
    // flight.
    val list = remember { mutableStateListOf<NovelInfo>() }
    val value = response.collectAsStateWithLifecycle().value
    // This reruns only when the collected value differs, by equals, from the previous one.
    LaunchedEffect(value) {
        // Any other status, or a null value, leaves the list untouched. A "1000" answer with null
        // data or no novelList clears the rows and adds nothing.
        if (value?.statusCode == "1000") {
            list.clear()
            (value.data as NovelDataResp?)?.novelList?.let { list.addAll(it) }
        }
    }
    // The same instance is returned each time, and callers see changes through snapshot state.
    return list
}

/**
 * This does nothing while profileContext is null.
 */
internal fun createNovel() {
    profileContext?.let { it.startActivity(Intent(it, CreateNovelComposeActivity::class.java)) }
}
