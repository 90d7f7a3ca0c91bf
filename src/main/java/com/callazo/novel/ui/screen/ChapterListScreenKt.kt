/*
 * Builds a novel's chapter list screen. ChapterListScreen asks the view model for the novel
 * details and chapters, collects three response flows and keeps each successful ("1000") response
 * as local state, while ChapterListContent draws the header, the auto-unlock switch and the
 * published chapters. Top-level state (mContext, novelId, showAutoUnlock, unlock) is shared by the
 * screen, the content and the helpers, so ChapterListScreen has to compose, and set mContext,
 * before a row click reaches readNow. Flipping the switch calls the view model's autoUnlock, and
 * its reply then saves the preference and posts an EventBus event.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.ChapterDataResp
import com.callazo.novel.data.model.ChapterInfo
import com.callazo.novel.data.model.ChapterListModel
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NovelDetailsDataResp
import com.callazo.novel.data.model.NovelDetailsModel
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.ui.activity.NovelReadingActivity
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.newviewmodel.NovelViewModel2
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import app.prefs.UserPrefs
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import org.greenrobot.eventbus.EventBus

/**
 * Set by ChapterListScreen on every composition and read by readNow to start the reading activity;
 * reading it before the screen has composed throws UninitializedPropertyAccessException.
 */
private lateinit var mContext: Context

/**
 * Top-level state, so every use of this screen shares it and it keeps its value after leaving; it
 * becomes true once any loaded chapter requires unlock.
 */
private val showAutoUnlock = mutableStateOf(false)
/**
 * Holds the switch position; it is internal, so other files in the module can read it, and it
 * starts from UserPrefs.isAutoUnlock when the screen first launches.
 */
internal val unlock = mutableStateOf(false)

/**
 * Copied from titleId on each composition and read by the load request and by the unlockFunction
 * lambda.
 */
private lateinit var novelId: String

/**
 * With null novelData the header and its divider are skipped; with null chapterData only the
 * trailing spacer is drawn.
 */
@Composable
private fun ChapterListContent(
    paddingValues: PaddingValues = PaddingValues(),
    novelData: NovelDetailsDataResp? = null,
    chapterData: ChapterDataResp? = null,
    type: Int = 0,
    unlockFunction: () -> Unit = {}
) {
    // The column is fixed to the screen height before it is padded and made scrollable, so
    // Arrangement.Center centres the content only while it is shorter than that height.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxWidth()
            .height(LocalConfiguration.current.screenHeightDp.dp)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        novelData?.apply {
            // Sizes work out to mWidth 150dp, mHeight 50dp and imageHeight 100dp; the cover uses
            // imageHeight as its width and mWidth as its height, giving a 100 by 150dp portrait.
            val mWidth: Dp = 150.dp
            val mHeight: Dp = mWidth / 3
            val imageHeight = mHeight * 2f

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp)
            ) {
                // Type 0 shows the cover, title and author. Any other type shows only the
                // auto-unlock row, and only when it is visible, in a column that wraps its height.
                if (type == 0) {
                    LoadImage(
                        url = novel?.coverPage, modifier =
                        Modifier
                            .width(imageHeight)
                            .height(mWidth)
                            .clip(shape = RoundedCornerShape(8.dp))
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                }
                Column(
                    modifier = if (type == 0) Modifier
                        .fillMaxWidth()
                        .height(mWidth) else
                        Modifier.fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    if (type == 0) {
                        CommonText(
                            novel?.title ?: "",
                            color = colorResource(R.color.black_3a3a3c),
                            style = TextStyle(
                                fontSize = 18.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_bold))
                            ),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.padding(top = 2.dp),
                            maxLines = 2
                        )
                        CommonText(
                            novel?.authorName ?: "",
                            color = colorResource(R.color.grey_99),
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_regular))
                            ),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.padding(top = 2.dp),
                            maxLines = 1
                        )
                        // The weighted spacer pushes the auto-unlock row to the bottom of the
                        // 150dp column, level with the bottom of the cover.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                    if (showAutoUnlock.value) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Max)
                                .padding(
                                    bottom = 4.dp
                                ),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Bottom
                        ) {
                            CommonText(
                                text = stringResource(R.string.auto_unlock),
                                textAlign = TextAlign.Start,
                                modifier = Modifier.weight(1f)
                            )
                            // Turning off minimum interactive size enforcement stops the Switch
                            // from padding itself out to the touch-target size, which keeps this
                            // row compact.
                            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                                // The callback ignores the value it is passed and flips unlock
                                // itself before calling unlockFunction. That order matters because
                                // unlockFunction reads unlock.value, so the view model receives
                                // the new position.
                                Switch(
                                    checked = unlock.value,
                                    onCheckedChange = {
                                        unlock.value = !unlock.value
                                        unlockFunction()
                                    },
                                    modifier = Modifier.padding(0.dp)
                                )
                            }
                        }
                    }
                }
            }

            HorizontalDividerWithSpacer(
                spacerHeight = 0.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp)
            )
        }

        // Only chapters with publishStatus "P" are listed. The index counts positions in this
        // filtered list, not the full one, and readNow sends it as "novel_entry_point".
        chapterData?.chapterList?.filter { it.publishStatus == "P" }?.forEachIndexed { index, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // novelData may be null here, in which case the cover, title and title id
                        // extras go out as null.
                        readNow(novelData, item, index)
                    }
                    .padding(vertical = 16.dp, horizontal = 16.dp)
                    .padding(end = 16.dp)
            ) {

                CommonText(
                    text = item.chapterName ?: "",
                    textAlign = TextAlign.Start,
                    modifier = Modifier.weight(1f)
                )

                // Chapters that need unlocking show an open or a closed lock depending on
                // isUnlock. The rest get an empty spacer of the same 16dp, so every name keeps the
                // same width.
                if (item.requireUnlock) {
                    Icon(
                        painter = painterResource(id = if (item.isUnlock) R.drawable.ic_lock_open_24 else R.drawable.ic_lock), // Your lock icon
                        contentDescription = "Lock",
                        modifier = Modifier.size(16.dp)
                    )
                } else {
                    Spacer(modifier = Modifier.size(16.dp))
                }
            }
            HorizontalDividerWithSpacer(
                spacerHeight = 0.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            )
        }
        // Leaves 128dp of empty scroll space after the last row.
        Spacer(modifier = Modifier.height(128.dp))
    }
}

@Composable
fun ChapterListScreen(
    mViewModel: NovelViewModel2,
    context: Context,
    paddingValues: PaddingValues,
    titleId: String,
    type: Int = 0
) {
    // Both globals are overwritten on every recomposition, so they follow the most recent call of
    // this screen.
    mContext = context
    novelId = titleId


    // Keyed on Unit, so this runs once per entry into composition. The saved preference is copied
    // into unlock before the request goes out, so the switch starts at its stored value.
    LaunchedEffect(key1 = Unit) {
        unlock.value = UserPrefs.isAutoUnlock
        mViewModel.getNovelAndChapterDetails(NewChapterRequest(novelId), NovelDetailsRequest(
            novelId
        ))
    }
    // These three flows are collected in a lifecycle-aware way, and their values serve as keys for
    // the effects below.
    val combinedResponses = mViewModel.combinedResponses.collectAsStateWithLifecycle()
    val novelChaptersResponse = mViewModel.novelChaptersResponse.collectAsStateWithLifecycle()
    val autoUnlockState = mViewModel.autoUnlockState.collectAsStateWithLifecycle()

    // Both the chapters flow and the combined response write chapterData, so whichever effect runs
    // last decides the list shown.
    var novelData by remember {mutableStateOf<NovelDetailsModel?>(null)}
    var chapterData by remember {mutableStateOf<ChapterListModel?>(null)}

    LaunchedEffect(key1 = novelChaptersResponse.value) {
        novelChaptersResponse.value?.apply {
            // Status code "1000" counts as success. Any other code only shows the server message
            // and keeps the previous chapter data.
            if (statusCode == "1000") {
                chapterData = this
                showAutoUnlock.value = checkIfThereIsLocked(chapterData)
            } else {
                ToastUtils.showToast(message)
            }
        }
    }

    // The first value of the pair carries the novel details and the second the chapter list. Each
    // half is checked on its own, so a failure in one does not stop the other from being applied.
    LaunchedEffect(key1 = combinedResponses.value) {
        val response = combinedResponses.value
        if (response?.first?.statusCode == "1000") {
            novelData = response?.first
        } else {
            ToastUtils.showToast(response?.first?.message)
        }

        if (response?.second?.statusCode == "1000") {
            chapterData = response?.second
            showAutoUnlock.value = checkIfThereIsLocked(chapterData)
        } else {
            ToastUtils.showToast(response?.second?.message)
        }
    }

    // On success, the switch value is copied into the chapter response's autoUnlock field and
    // saved to UserPrefs. Then "update_chapter_list" is posted so other EventBus subscribers can
    // refresh. On failure, the message is shown, or an empty string if the message is null.
    LaunchedEffect(key1 = autoUnlockState.value) {
        autoUnlockState.value?.apply {
            if (statusCode == "1000") {
                (chapterData?.data as ChapterDataResp?)?.apply {
                    autoUnlock = unlock.value
                }
                UserPrefs.isAutoUnlock = unlock.value
                EventBus.getDefault().post("update_chapter_list")
            } else {
                ToastUtils.showToast(message ?: "")
            }
        }
    }

    // The unlock callback passes novelId and the current switch value, which the Switch has
    // already flipped by the time this runs.
    ChapterListContent(
        paddingValues = paddingValues,
        novelData = novelData?.data,
        chapterData = chapterData?.data,
        type = type,
        unlockFunction = { mViewModel.autoUnlock(novelId, unlock.value) }
    )
}

/**
 * Returns true at the first chapter that requires unlock and false for a null model or an empty
 * list. It scans the unfiltered list, so a locked unpublished chapter is also enough to show the
 * switch.
 */
private fun checkIfThereIsLocked(model: ChapterListModel?): Boolean {
    model?.data?.chapterList?.forEachIndexed { _, it ->
        if (it.requireUnlock) {
            return true
        }
    }
    return false
}

/**
 * The analytics click is sent before the check, so it is logged even when the chapter cannot open.
 * A null or empty encodedId shows a toast and stops. Otherwise the intent carries the novel's
 * cover, title and id, the chapter id and the filtered index.
 */
private fun readNow(resp: NovelDetailsDataResp?, info: ChapterInfo, index: Int) {
    AnalyticsEvents.sendSelectEvent("btn_click", "Read Now")

    if (info.encodedId.isNullOrEmpty()) {
        ToastUtils.showToast("Chapter not found.")
        return
    } else {
        val intent = Intent(
            mContext, NovelReadingActivity::class.java
        ).putExtras(
            bundleOf(
                "cover_image" to resp?.novel?.coverPage,
                "title" to resp?.novel?.title,
                "title_id" to resp?.novel?.encodedId,
                "chapter_id" to info.encodedId,
                "novel_entry_point" to index
            )
        )
        mContext.startActivity(intent)
    }
}
