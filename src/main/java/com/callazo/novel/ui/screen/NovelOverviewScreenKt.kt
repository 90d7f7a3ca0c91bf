/*
 * Renders a novel's detail overview in Compose. NovelOverviewScreen collects the view model's
 * novel-details response and keeps the last one whose statusCode is "1000" in local state. It then
 * draws stacked cards for genre and status, description, chapter count, a banner ad, tips and
 * ranking, the author profile and related books. When details arrive and novelId is empty, it
 * requests chapters and, for a logged-in user, the bookmark. The top-level following flag is
 * seeded by the details effect, flipped by AuthorProfileSection on each accepted follow response,
 * and read to label the follow button.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import com.callazo.novel.data.model.AuthorDetails
import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NovelDetailsDataResp
import com.callazo.novel.data.model.NovelDetailsModel
import com.callazo.novel.data.model.RelatedBooks
import com.callazo.novel.data.model.UserComment
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ExpandableText
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.common.VerticalDividerWithSpacer
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import com.callazo.novel.util.FormatUtils
import com.callazo.novel.util.ToastUtils
import app.prefs.UserPrefs

/**
 * Everything shown comes from novelDetails, so before the first accepted response each section
 * renders with blank or zero fallbacks. novelId only decides the follow-up loads: an empty value
 * makes this screen fetch chapters and bookmarks itself.
 */
@Composable
fun NovelOverviewScreen(
    mViewModel: NovelViewModel,
    context: Context,
    novelId:String,
    setDialogUsername: (String) -> Unit,
    setDialogFollowing: (String?) -> Unit,
    moveToChapter:() -> Unit,
    moveToComment:() -> Unit) {

    // Collected with lifecycle awareness, so values stop arriving while the lifecycle is below
    // STARTED; each new value re-keys the effect below.
    val novelDetailsResponse = mViewModel.novelDetailsResponse.collectAsStateWithLifecycle()

    // Holds only accepted responses. A response with another statusCode leaves the previous value
    // in place, so the screen keeps showing the last accepted details and only toasts the message.
    val novelDetails = remember { mutableStateOf<NovelDetailsModel?>(null) }

    // Keyed on the response itself, so the block runs on entering composition and again only when
    // the emitted value differs from the previous one; plain recompositions do not resend the
    // requests.
    LaunchedEffect(novelDetailsResponse.value) {
        val resp = novelDetailsResponse.value
        if (resp != null) {
            // Only the statusCode "1000" counts as accepted; any other code, including null, goes
            // to the toast branch.
            if(resp.statusCode == "1000") {
                novelDetails.value = resp

                // Seeds the shared follow flag from the server each time details are accepted,
                // overwriting any toggle made by AuthorProfileSection; missing author info or
                // isFollowing reads as not following.
                following.value = resp.data?.authorInfo?.isFollowing ?: false

                // The follow-up loads run only when no novelId was passed in; with a non-empty id
                // this screen only displays the details.
                if(novelId.isEmpty()) {
                    // A missing novel or encodedId falls back to an empty string, so the request
                    // is still sent, with an empty id.
                    mViewModel.getChapterList(NewChapterRequest(resp.data?.novel?.encodedId ?: ""))

                    // Login is checked at the moment the details arrive; a user who logs in later
                    // does not trigger this request from here.
                    if(UserPrefs.isUserLogIn()) {
                        mViewModel.retrieveBookmark(
                            BookmarksRequest(
                                resp.data?.novel?.encodedId ?: ""
                            )
                        )
                    }
                }
            }else
                ToastUtils.showToast(resp.message)
        }
    }

    val mNovelInfo = novelDetails.value?.data?.novel
    // Before details arrive, or with no genreId, the lookup is made with an empty string; a null
    // genreName is shown as blank in the card below.
    val genre = MasterConfigObj.getGenre(novelDetails.value?.data?.novel?.genreId ?: "").genreName
    val status = MasterConfigObj.getStatus(novelDetails.value?.data?.novel?.status ?: "").name
    // A placeholder author with null fields and an empty list keeps AuthorProfileSection's
    // parameter non-null, so the author card is drawn even before details arrive, with an empty
    // name and zero followers.
    val author = novelDetails.value?.data?.authorInfo ?: AuthorDetails(null, null, null, null, null, ArrayList(), null)
    val relatedBooks = novelDetails.value?.data?.relatedBooks

    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Card(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.grey_f0f0f3)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)) {
            // Both texts take weight 1f, so genre and status split the row width equally on either
            // side of the divider.
            Row(modifier = Modifier
                .wrapContentSize()
                .padding(16.dp)) {
                CommonText(text = genre ?: "", modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f))
                VerticalDividerWithSpacer(spacerWidth = 8.dp)
                CommonText(text = status ?: "", modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f))
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        Card(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.grey_f0f0f3)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)) {
            Column(modifier = Modifier
                .wrapContentSize()
                .padding(16.dp)) {
                ItemListTitleWithDescription(title = stringResource(id = R.string.description),
                    description = "", needViewAllText = false,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .padding(bottom = 16.dp))
                // The description collapses to 9 lines; a missing novel or description gives empty
                // text.
                ExpandableText(text = mNovelInfo?.description ?: "",
                    modifier = Modifier.fillMaxWidth(), collapsedMaxLine = 9 )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Card(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.grey_f0f0f3)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)) {
            // clickable comes before padding, so the whole padded row is the tap target; a tap
            // calls moveToChapter without passing any id.
            Row(modifier = Modifier
                .clickable {
                    moveToChapter()
                }
                .fillMaxWidth()
                .padding(16.dp)) {
                // totalChapters is passed as the format argument; with no novel info the string
                // "0" is used.
                CommonText(text = stringResource(id = R.string.number_of_chapters, mNovelInfo?.totalChapters ?: "0"),
                    modifier = Modifier.wrapContentSize())
                Spacer(modifier = Modifier.weight(1f))
                // updated is formatted with the pattern "dd MMM yyyy"; with no novel info an empty
                // string is handed to the formatter.
                CommonText(text = stringResource(id = R.string.updated_on,
                    FormatUtils().formatDateWithFormat(
                        mNovelInfo?.updated ?: "", "dd MMM yyyy")),
                    color = colorResource(id = R.color.grey_c7c7cc),
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp),
                    modifier = Modifier.wrapContentSize())
            }
        }
        // The banner takes its ad unit id from a string resource and a default AdRequest with no
        // extras; both are built again on each recomposition of this column.
        val adUnitId = stringResource(id = R.string.unit_id_book_detail_banner_small)
        val adRequest =
            AdRequest.Builder().build()
        AdMobBanner(adRequest, adUnitId)
        Spacer(modifier = Modifier.height(16.dp))
        // TipsAndRanking receives the nullable data object, so every number inside falls back to 0
        // until details arrive.
        TipsAndRanking(novelDetails.value?.data, context, novelId)
        Spacer(modifier = Modifier.height(16.dp))
        // The author is non-null here because of the placeholder above; both dialog callbacks are
        // handed on to AuthorProfileSection unchanged.
        AuthorProfileSection(author, setDialogUsername, context, mViewModel, setDialogFollowing)
        Spacer(modifier = Modifier.height(16.dp))
        // Shown while the list is still unknown as well as when it has entries
        if (relatedBooks?.isEmpty() != true) {
            RelatedBooksSection(relatedBooks ?: ArrayList(), context)
        }
        Spacer(modifier = Modifier.height(128.dp))
    }
}

/**
 * Shows four rows: rank, rewards total, a support button and a fans row. Numeric fields arrive as
 * strings and pass through toIntOrNull before formatting. A novelCurrentRank of "15" is formatted
 * from 15, while null or "n/a" is formatted from 0. novelId is used only by the fans row action.
 */
@Composable
private fun TipsAndRanking(data: NovelDetailsDataResp?, context: Context, novelId:String) {
    Card(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.grey_f0f0f3)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)) {
        Column(modifier = Modifier
            .wrapContentSize()
            .padding(16.dp)) {

            ItemListTitleWithDescription(title = stringResource(id = R.string.tip_ranking),
                description = "", needViewAllText = false,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(bottom = 16.dp))
            Spacer(modifier = Modifier.height(12.dp))
            // clickable precedes the vertical padding, so the 4dp padding is inside the tap area.
            // Each tap builds a fresh action from context and invokes it immediately.
            Row(modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    OpenRankingAction(context)()
                }
                .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painterResource(id = R.drawable.ic_ranking),
                    contentDescription = "Ranking", modifier = Modifier.size(40.dp))
                Spacer(modifier = Modifier.width(8.dp))
                CommonText(text = stringResource(id = R.string.ranking),
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(start = 8.dp))
                Spacer(modifier = Modifier.weight(1f))
                // rank_no takes the formatted rank as its argument; a missing or non-numeric rank
                // shows as the formatting of 0.
                CommonText(text = stringResource(
                    id = R.string.rank_no,
                    FormatUtils().formatNumberToDecimal(
                        data?.novelCurrentRank?.toIntOrNull() ?: 0)),
                    color = colorResource(id = R.color.default_color),
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.wrapContentWidth())
            }
            // This row has no click handler; it only displays totalRewards, with the same 0
            // fallback.
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painterResource(id = R.drawable.ic_rewards),
                    contentDescription = "Rewards", modifier = Modifier.size(40.dp))
                Spacer(modifier = Modifier.width(8.dp))
                CommonText(text = stringResource(id = R.string.rewards),
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(start = 8.dp))
                Spacer(modifier = Modifier.weight(1f))
                CommonText(text = FormatUtils().formatNumberToDecimal(
                    data?.totalRewards?.toIntOrNull() ?: 0),
                    color = colorResource(id = R.color.default_color),
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.wrapContentWidth())
            }
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painterResource(id = R.drawable.ic_gift),
                    contentDescription = "Gift", modifier = Modifier.size(40.dp))
                Spacer(modifier = Modifier.width(8.dp))
                // weight 1f gives this label all width left after the icon and the support button,
                // so long text wraps instead of pushing the button out of the row.
                CommonText(text = stringResource(id = R.string.send_rewards_support_author),
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp))
                // clickable comes first in this chain, so the tap area covers the rounded
                // background and its padding. The action receives the whole data object, which is
                // null before details arrive.
                CommonText(text = stringResource(id = R.string.support),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier
                        .clickable {
                            DonateAction(context, data)()
                        }
                        .wrapContentWidth()
                        .background(colorResource(id = R.color.default_color), RoundedCornerShape(8.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp))
            }
            // Here padding precedes clickable, so the 4dp vertical padding lies outside the tap
            // area. The action gets the novelId passed into the screen, which can be empty.
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .clickable {
                    OpenSupportersAction(context, novelId)()
                },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painterResource(id = R.drawable.ic_fans),
                    contentDescription = "Fans", modifier = Modifier.size(40.dp))
                Spacer(modifier = Modifier.width(8.dp))
                CommonText(text = stringResource(id = R.string._50_top_fans_donated_to_this_story),
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp))
                // The size includes the padding, so the drawn arrow is smaller than 30dp: 30 minus
                // 12 of vertical padding leaves 18dp of height, and 30 minus 6 of start padding
                // leaves 24dp of width.
                Image(
                    painterResource(id = R.drawable.icon_arrow),
                    contentDescription = "Fans Next", modifier = Modifier
                        .size(30.dp)
                        .padding(vertical = 6.dp)
                        .padding(start = 6.dp))
            }
        }
    }
}

/**
 * Draws a heading and a horizontal lazy list. The caller passes an empty list when related books
 * are null, and then only the heading and spacer show.
 */
@Composable
private fun RelatedBooksSection(relatedBooks : List<RelatedBooks>, context: Context) {
    CommonText(text = stringResource(id = R.string.you_may_like),
        style = MaterialTheme.typography.titleMedium,
        textAlign = TextAlign.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp))
    Spacer(modifier = Modifier.height(12.dp))
    LazyRow(
        state = rememberLazyListState(),
        contentPadding = PaddingValues(horizontal = 16.dp)
    ) {
        // Items are driven by count alone, so each slot is identified by its position. contentType
        // comes from RelatedBookKeyProvider, and every composed item creates a
        // RelatedBookItemContent and invokes it with the index.
        items(relatedBooks.size, contentType = RelatedBookKeyProvider(relatedBooks)) { index ->
            with(RelatedBookItemContent(relatedBooks, context)) { invoke(index) }
        }
    }
}

/**
 * A title row with a write link. Only the write text is tappable, and a tap forwards to
 * moveToComment.
 */
@Composable
private fun CommentHeader(context: Context, novelId: String, moveToComment: () -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
        CommonText(
            text = stringResource(id = R.string.comments),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Start
        )
        CommonText(text = stringResource(id = R.string.write_comments),
            style = MaterialTheme.typography.bodyMedium,
            color = colorResource(id = R.color.default_color),
            modifier = Modifier.clickable {
                moveToComment()
            },
            textAlign = TextAlign.Start)
    }
}

/**
 * Renders one comment as avatar, username with an optional badge, content and creation date; a
 * null comment still draws the layout, with empty texts and a null image handed to LoadImage.
 */
@Composable
private fun CommentBody(comment: UserComment?) {
    Column {
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top) {
            //IMG
            LoadImage(comment?.profileImg, modifier = Modifier
                .size(40.dp)
                .clip(CircleShape), placeholderType = 1)

            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    //Heading
                    CommonText(text = comment?.username ?: "",
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Start, modifier = Modifier.wrapContentWidth())

                    // isSubscribed is read as a plain Boolean, so the badge appears only for a
                    // non-null comment flagged as subscribed.
                    if(comment != null && comment.isSubscribed) {
                        LoadImage(painter = painterResource(R.drawable.ic_subscriber_badge),
                            modifier = Modifier
                                .padding(horizontal = 5.dp)
                                .size(20.dp))
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))

                //Summary
                CommonText(text = comment?.content ?: "",
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                    color = colorResource(id = R.color.grey_77),
                    textAlign = TextAlign.Start, modifier = Modifier.fillMaxWidth())
                Spacer(modifier = Modifier.height(4.dp))
                // created goes through formatDate; a null comment passes an empty string.
                CommonText(
                    text = FormatUtils().formatDate(comment?.created ?: ""),
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, fontWeight = FontWeight.Bold),
                    color = colorResource(id = R.color.grey_99)
                    , textAlign = TextAlign.Start, modifier = Modifier.fillMaxWidth(),)
            }
        }
    }
}

/**
 * Top-level state shared by every composition in the process, not held per screen.
 * NovelOverviewScreen writes the server value when details are accepted, and AuthorProfileSection
 * flips it. Reading it during composition makes the follow button recompose on each change.
 */
internal val following = mutableStateOf(false)

/**
 * Shows the author card and reacts to follow results: it listens to the view model's follow
 * response, toasts each message, and inverts the shared following flag when the statusCode is
 * "1000". It also pushes the author's name to setDialogUsername during composition, so that
 * callback runs on every recomposition of this section.
 */
@Composable
private fun AuthorProfileSection(author: AuthorDetails, setDialogUsername: (String) -> Unit, context: Context,
                         mViewModel: NovelViewModel, setDialogFollowing: (String?) -> Unit) {
    val followResponse = mViewModel.followResponse.collectAsStateWithLifecycle()

    // Runs on entering composition and on every distinct follow response. It toggles rather than
    // reading a state from the response, so one accepted response flips the flag once; for
    // example, false becomes true after a follow.
    LaunchedEffect(followResponse.value) {
        val resp = followResponse.value
        ToastUtils.showToast(resp?.message)
        if (resp?.statusCode == "1000") {
            following.value = !following.value
        }
    }

    if(author !=  null) {
        // A null name is reported as an empty string.
        setDialogUsername(author.name ?: "")
    }

    Card(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.grey_f0f0f3),
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)) {
        Column(modifier = Modifier
            .wrapContentSize()
            .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            //AUTHOR
            Spacer(modifier = Modifier.height(12.dp))
            CommonText(text = stringResource(id = R.string.author_profile),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 18.sp))
            Spacer(modifier = Modifier.height(12.dp))
            LoadImage(author?.profileImg, modifier = Modifier
                .size(80.dp)
                .clip(CircleShape),
                placeholderType = 1
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center) {
                CommonText(text = author?.name ?: "",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = colorResource(id = R.color.green_custom1),
                    modifier = Modifier.wrapContentWidth())

                // isSubscribed is nullable here, so only an explicit true shows the badge; null
                // and false both hide it.
                if(author != null && author.isSubscribed == true) {
                    LoadImage(painter = painterResource(id = R.drawable.ic_subscriber_badge), modifier = Modifier
                        .padding(horizontal = 5.dp)
                        .size(20.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // numberOfFollowers is a string: "2300" is formatted from 2300, while null or a
            // non-number falls back to 0.
            CommonText(
                text = stringResource(
                    id = R.string.number_of_followers,
                    FormatUtils().formatNumberToDecimal(
                        author?.numberOfFollowers?.toIntOrNull() ?: 0)
                ),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontWeight = FontWeight.Bold)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Background and padding come before clickable, so only the area inside the 8dp
                // padding responds to taps, not the padded edge of the grey pill.
                CommonText(text = stringResource(id = R.string.view_profile_bold),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold),
                    modifier = Modifier
                        .width(120.dp)
                        .background(colorResource(id = R.color.grey_77), RoundedCornerShape(12.dp))
                        .padding(horizontal = 8.dp, vertical = 8.dp)
                        .clickable {
                            OpenAuthorProfileAction(author, context)()
                        }
                )
                Spacer(modifier = Modifier.width(16.dp))
                // Label and colour both follow the shared flag: following shows following_bold on
                // grey_77, otherwise the follow string uppercased on green_subscribe. A tap builds
                // FollowToggleAction from setDialogFollowing, author and the view model and
                // invokes it. The flag changes only later, when an accepted follow response
                // reaches the effect above.
                CommonText(text = if (following.value) stringResource(id = R.string.following_bold) else stringResource(id = R.string.follow).uppercase(),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold),
                    modifier = Modifier
                        .width(120.dp)
                        .background(
                            if (following.value) colorResource(id = R.color.grey_77)
                            else colorResource(id = R.color.green_subscribe),
                            RoundedCornerShape(12.dp))
                        .padding(horizontal = 8.dp, vertical = 8.dp)
                        .clickable {
                            FollowToggleAction(setDialogFollowing, author, mViewModel)()
                        }
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            LazyRow(
                state = rememberLazyListState(),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                // The LazyListScope receiver is passed to the builder made from author and
                // context. The row shows whatever items that builder registers.
                TopNovelsRowBuilder(author, context)(this)
            }
        }
    }
}
