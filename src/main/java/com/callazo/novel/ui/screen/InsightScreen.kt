/*
 * Builds a Compose screen of author statistics: total tipping, follower growth as a percentage,
 * and tables of top viewed and top unlocked novels, shown as white cards in one scrolling list
 * under a top app bar. InsightScreen first stores its context and view model in file-level vars.
 * It then composes Scaffold, then InsightContent, then AuthorPart, which calls the header and the
 * four cards in order. Each card collects the view model's authorInsight flow in a lifecycle-aware
 * way. A LaunchedEffect keyed on the collected value copies that card's one field into remembered
 * state, but only for a non-null response whose statusCode is "1000"; any other emission leaves
 * the last shown value in place.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.TopUnlockNovelInfo
import com.callazo.novel.data.model.TopViewedNovelInfo
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import com.callazo.novel.ui.newviewmodel.AccountInsightViewModel
import com.callazo.novel.util.FormatUtils

/**
 * Title row of the author section, at 24 sp bold with 16 dp padding on every side; the description
 * is an empty string and isEmpty is true.
 */
@Composable
fun AuthorHeader() {
    ItemListTitleWithDescription(
        stringResource(R.string.author_insights),
        "",
        titleStyle = TextStyle(
            fontSize = TextUnit(24.0f, TextUnitType.Sp),
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.roboto_regular))
        ),
        isEmpty = true,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp)
    )

    // The 12 sp grey caption gets only 16 dp of horizontal padding, so its left edge lines up with
    // the title's 16 dp start padding, and it sits directly under the title with no extra top gap.
    CommonText(
        text = stringResource(R.string.result_displayed_from_past_month),
        color = colorResource(R.color.grey_99),
        style = MaterialTheme.typography.bodyMedium.copy(
            fontSize = TextUnit(12.0f, TextUnitType.Sp),
            fontWeight = FontWeight.Normal
        ),
        textAlign = TextAlign.Start,
        modifier = Modifier
            .wrapContentWidth()
            .padding(paddingValues = PaddingValues(horizontal = 16.dp))
    )
}

/**
 * Calls the header and then the four author cards, all inside the single LazyColumn item from
 * InsightContent; the call order here is the order in which the parts are emitted.
 */
@Composable
fun AuthorPart() {
    AuthorHeader()
    TotalTipping()
    FollowerGrowth()
    TopViewedNovels()
    TopUnlockNovels()
}

/**
 * Card showing follower growth; the percent field arrives as text and is converted to a Float
 * through FormatUtils.convertStringWithDecimal before it is displayed and coloured.
 */
@Composable
fun FollowerGrowth() {
    val authorInsight = insightViewModel.authorInsight.collectAsStateWithLifecycle()
    var followerGrowth by remember { mutableFloatStateOf(0f) }

    // Keyed on the collected value, so the effect reruns whenever the flow emits a different
    // response. A null response, or one whose statusCode is not "1000", leaves followerGrowth at
    // its previous value, which is 0f before the first accepted response.
    LaunchedEffect(authorInsight.value) {
        val authorData = authorInsight.value
        if (authorData != null) {
            if (authorData.statusCode == "1000") {
                val formatUtils = FormatUtils()
                val authorInsightDataResp = authorData.data
                val authorInsightData = authorInsightDataResp?.insights
                // A missing insights block or a missing followingGrowthPercent is passed on as an
                // empty string rather than null; the number it becomes is up to
                // convertStringWithDecimal.
                followerGrowth = formatUtils.convertStringWithDecimal(authorInsightData?.followingGrowthPercent ?: "")
            }
        }
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
        ItemListTitleWithDescription(
            stringResource(R.string.follower_growth),
            "",
            titleStyle = TextStyle(
                fontSize = TextUnit(18.0f, TextUnitType.Sp),
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            ),
            isEmpty = true,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
        )
        // Kotlin's Float-to-string conversion keeps at least one decimal, so 0f shows as "0.0%"
        // and 12.5f as "12.5%". Positive values get no plus sign; the sign is conveyed only by the
        // colour below.
        val followerStr = "${followerGrowth}%".toString()
        // Above zero the text is green and below zero it is red. Exactly zero takes the dark
        // default colour, and so does NaN, because it fails both comparisons.
        CommonText(
            text = followerStr,
            color = if (followerGrowth > 0) colorResource(R.color.green_custom1)
            else if (followerGrowth < 0) colorResource(R.color.red_ee4037)
            else colorResource(R.color.black_3a3a3c),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = TextUnit(24.0f, TextUnitType.Sp),
                fontWeight = FontWeight.Bold
            ),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .wrapContentWidth()
                .padding(16.dp)
        )
    }
}

/**
 * Only the top value of the Scaffold padding is applied, which pushes the list below the top bar;
 * the bottom and side values are not used. The grey background shows around the white cards.
 */
@Composable
fun InsightContent(paddingValues: PaddingValues) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.grey_f0f0f3))
            .padding(top = paddingValues.calculateTopPadding())
    ) {
        // The whole author section is one item, so the outer list measures and scrolls it as one
        // block rather than recycling cards one by one.
        item {
            AuthorPart()
        }
    }
}

/**
 * Screen entry point with a fixed-title top bar and InsightContent as the body. Its parameters
 * reach the cards only through the file-level vars set below, never as arguments.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InsightScreen(context:Context, viewModel: AccountInsightViewModel){
    // This must happen before Scaffold composes its content, because every card below reads
    // insightViewModel directly. It is reassigned on every recomposition, so the latest viewModel passed
    // in wins.
    insightContext = context
    insightViewModel = viewModel
    // 16.dp.value is the plain number 16, so the title text is 16 sp. wrapContentHeight with
    // CenterVertically lets the text keep its own height and centres it inside the fixed 120 dp
    // box.
    Scaffold(
        topBar = {
            TopAppBar(title = {
                val headerTitle = "My Insights"
                CommonText(
                    headerTitle,
                    colorResource(R.color.black_3a3a3c),
                    style = MaterialTheme.typography.titleLarge.copy(fontSize = TextUnit(16.dp.value, TextUnitType.Sp)),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .wrapContentHeight(align = Alignment.CenterVertically)
                )
            })
        },
        content = { paddingValues ->
            InsightContent(paddingValues)
        }
    )
}
/**
 * Novel-section title with the same 24 sp bold style and 16 dp padding as AuthorHeader, but
 * without the past-month caption.
 */
@Composable
fun NovelHeader() {
    ItemListTitleWithDescription(
        stringResource(R.string.novel_insights),
        "",
        titleStyle = TextStyle(
            fontSize = TextUnit(24.0f, TextUnitType.Sp),
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.roboto_regular))
        ),
        isEmpty = true,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp)
    )
}
/**
 * Same sequence as AuthorPart, with NovelSelection in place of TotalTipping. The three reused
 * cards read the same authorInsight flow, so they show the same numbers as the author section.
 */
@Composable
fun NovelPart() {
    NovelHeader()
    NovelSelection()
    FollowerGrowth()
    TopViewedNovels()
    TopUnlockNovels()
}

/**
 * Row split into two weight-1f halves that each take half the width. The left half shows the title
 * of selectedNovel, or an empty string while it is null, which is its starting value. remember
 * keeps the selection across recompositions, but it resets when the composable leaves the
 * composition.
 */
@Composable
fun NovelSelection() {
    var selectedNovel by remember { mutableStateOf<TopViewedNovelInfo?>(null) }
    Row(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        ) {
            val novelTitle = selectedNovel?.title ?: ""
            CommonText(
                text = novelTitle,
                modifier = Modifier
                    .wrapContentHeight()
            )
        }
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        ) {
        }
    }
}
/**
 * Card showing total tipping exactly as the response text gives it, with no number formatting. Its
 * state starts as an empty string, so the value line stays blank until an accepted response
 * arrives.
 */
@Composable
fun TotalTipping() {

    val authorInsight = insightViewModel.authorInsight.collectAsStateWithLifecycle()
    var totalTipping by remember { mutableStateOf("") }
    LaunchedEffect(authorInsight.value) {
        val authorData = authorInsight.value
        if (authorData != null) {
            if (authorData.statusCode == "1000"){
                val authorInsightDataResp = authorData.data
                val authorInsightData = authorInsightDataResp?.insights
                // A missing insights block or field becomes an empty string and replaces any
                // earlier value. Unlike FollowerGrowth, no conversion happens here, so the card
                // shows whatever text the field holds.
                totalTipping = authorInsightData?.totalTipping ?: ""
            }
        }
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
        ItemListTitleWithDescription(
            stringResource(R.string.total_tipping),
            "",
            titleStyle = TextStyle(
                fontSize = TextUnit(18.0f, TextUnitType.Sp),
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            ),
            isEmpty = true,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(paddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp))
        )
        CommonText(
            text = totalTipping,
            color = colorResource(R.color.black_3a3a3c),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = TextUnit(24.0f, TextUnitType.Sp),
                fontWeight = FontWeight.Bold
            ),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .wrapContentWidth()
                .padding(paddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp))
        )
    }
}
/**
 * Card holding a table of the most viewed novels. On each accepted response the whole list is
 * replaced, and a missing list becomes empty. The column header row is emitted even when there are
 * no rows.
 */
@Composable
fun TopViewedNovels() {

    val authorInsight = insightViewModel.authorInsight.collectAsStateWithLifecycle()
    var topViewedNovels by remember { mutableStateOf(listOf<TopViewedNovelInfo>()) }
    LaunchedEffect(authorInsight.value) {
        val authorData = authorInsight.value
        if (authorData != null) {
            if (authorData.statusCode == "1000"){
                val authorInsightDataResp = authorData.data
                val authorInsightData = authorInsightDataResp?.insights
                topViewedNovels = authorInsightData?.topViewedNovel ?: listOf()
            }
        }
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
        ItemListTitleWithDescription(
            stringResource(R.string.top_viewed_novels),
            "",
            titleStyle = TextStyle(
                fontSize = TextUnit(18.0f, TextUnitType.Sp),
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            ),
            isEmpty = true,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
        )
        // This vertical LazyColumn sits inside an item of the outer LazyColumn. Compose throws if
        // a vertically scrollable child is measured with an unbounded maximum height, so the 500
        // dp cap is what lets it measure. Rows taller than that in total scroll inside the card.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 500.dp)
                .padding(16.dp)
        ) {
            item {
                TopViewedNovelHeader()
            }
            // No key is supplied, so rows are identified by position; when a later response
            // arrives, row slots are reused by index.
            items(topViewedNovels) { topViewedNovelInfo ->
                TopViewedNovelItem(topViewedNovelInfo)
            }
        }
    }
}
/**
 * Three weight-1f labels that each take a third of the width. These weights match
 * TopViewedNovelItem so each label sits over its values. Only the first column sets start
 * alignment; the other two leave textAlign to CommonText's default.
 */
@Composable
fun TopViewedNovelHeader() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        CommonText(
            stringResource(R.string.novel_title),
            style = TextStyle(fontFamily = FontFamily(Font(R.font.roboto_regular))),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
        CommonText(
            stringResource(R.string.unique_read),
            style = TextStyle(fontFamily = FontFamily(Font(R.font.roboto_regular))),
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
        CommonText(
            stringResource(R.string.total_view),
            style = TextStyle(fontFamily = FontFamily(Font(R.font.roboto_regular))),
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
    }
}
/**
 * One table row per novel, showing title, uniqueRead and totalView as strings. A null field shows
 * as an empty string, so its cell still keeps its third of the width and the columns stay aligned.
 */
@Composable
fun TopViewedNovelItem(topFollower: TopViewedNovelInfo) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        CommonText(
            topFollower.title ?: "",
            style = TextStyle(fontFamily = FontFamily(Font(R.font.roboto_regular))),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
        CommonText(
            topFollower.uniqueRead ?: "",
            style = TextStyle(fontFamily = FontFamily(Font(R.font.roboto_regular))),
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
        CommonText(
            topFollower.totalView ?: "",
            style = TextStyle(fontFamily = FontFamily(Font(R.font.roboto_regular))),
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
    }
}

/**
 * Card for the most unlocked novels, following the same collect-and-copy pattern as
 * TopViewedNovels. It reads topUnlockNovel instead and has the same 500 dp cap on its nested list.
 */
@Composable
fun TopUnlockNovels() {

    val authorInsight = insightViewModel.authorInsight.collectAsStateWithLifecycle()
    var topUnlockNovels by remember { mutableStateOf(listOf<TopUnlockNovelInfo>()) }
    LaunchedEffect(authorInsight.value) {
        val authorData = authorInsight.value
        if (authorData != null) {
            if (authorData.statusCode == "1000"){
                val authorInsightDataResp = authorData.data
                val authorInsightData = authorInsightDataResp?.insights
                topUnlockNovels = authorInsightData?.topUnlockNovel ?: listOf()
            }
        }
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
        ItemListTitleWithDescription(
            stringResource(R.string.top_unlock_novels),
            "",
            titleStyle = TextStyle(
                fontSize = TextUnit(18.0f, TextUnitType.Sp),
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            ),
            isEmpty = true,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 500.dp)
                .padding(16.dp)
        ) {
            item {
                TopUnlockNovelHeader()
            }
            items(topUnlockNovels) { topUnlockNovelInfo ->
                TopUnlockNovelItem(topUnlockNovelInfo)
            }
        }
    }
}
/**
 * Two weight-1f labels, each half the width, matching TopUnlockNovelItem. Unlike the viewed-novel
 * table, no font family is passed, so CommonText's default style applies.
 */
@Composable
fun TopUnlockNovelHeader() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        CommonText(
            stringResource(R.string.unique_unlock),
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
        CommonText(
            stringResource(R.string.total_unlock),
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
    }
}
/**
 * One row showing uniqueUnlock and totalUnlock, with an empty string for null. The row carries
 * only these two counts, so each entry is identified only by its position in the list.
 */
@Composable
fun TopUnlockNovelItem(topUnlockNovel: TopUnlockNovelInfo) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        CommonText(
            topUnlockNovel.uniqueUnlock ?: "",
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
        CommonText(
            topUnlockNovel.totalUnlock ?: "",
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        )
    }
}

/**
 * The screen's composables read these file-level vars instead of taking parameters. InsightScreen
 * assigns both on each composition, and any composable here that reads insightViewModel before
 * InsightScreen has run throws UninitializedPropertyAccessException.
 */
private lateinit var insightContext : Context
/**
 * Every card that reads authorInsight collects this same flow and keeps its own remembered copy of
 * the one field it shows, so the cards update independently on each emission.
 */
private lateinit var insightViewModel: AccountInsightViewModel
