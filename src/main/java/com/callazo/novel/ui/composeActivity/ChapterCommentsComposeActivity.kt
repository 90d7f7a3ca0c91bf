/*
 * Displays the comments for a novel id taken from the launching intent, loads them page by page,
 * and lets the user post a new comment or reply to an existing one. Compose state fields on the
 * activity hold the current page, the chosen reply target and the typed text, and the composables
 * read and write these fields directly. Every change of page, whether from scrolling to the last
 * item or from refreshPage resetting it to 0, restarts the effect in onCreate, which requests that
 * page from CommentViewModel. Results come back as flows collected with lifecycle awareness, while
 * the view model's LiveData network state drives a progress dialog.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.ChapterCommentsRequest
import com.callazo.novel.data.model.Comments
import com.callazo.novel.data.model.MakeCommentRequest
import com.callazo.novel.data.model.ReplyRequest
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LargeAreaInputField
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.newviewmodel.CommentViewModel
import com.callazo.novel.util.FormatUtils
import app.dialog.ProgressDialogs
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.get

class ChapterCommentsComposeActivity : BaseComposeActivity() {
    /**
     * Read from the "novel_id" extra in onCreate and sent with every page request and every new
     * top-level comment.
     */
    var novelId: String? = null
    private var novelTitle: String? = null

    /**
     * Resolved from Koin on first access, and the synchronized lazy makes concurrent first
     * accesses share one instance.
     */
    private val mViewModel: CommentViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<CommentViewModel>()
    }

    private val tag = ChapterCommentsComposeActivity::class.java.simpleName

    /**
     * Zero-based page index. Each change restarts the LaunchedEffect in onCreate, which requests
     * that page. Scrolling to the last item raises it by one, and refreshPage puts it back to 0.
     */
    var page = mutableIntStateOf(0)
    /**
     * Index of the comment being replied to, or -1 when none is selected.
     */
    var selectedComment = mutableIntStateOf(-1)
    /**
     * True while a reply target is chosen, and CommentBody dims every other row to 20% opacity
     * while it holds.
     */
    private var hasSelected by mutableStateOf(false)
    /**
     * When non-null, Send posts a reply to this comment instead of a new comment, and the
     * replying-to label is shown.
     */
    private var selectedCommentDetails by mutableStateOf<Comments?>(null)
    /**
     * Text of the input field. refreshPage empties it.
     */
    private var commentInput by mutableStateOf("")

    /**
     * Draws one comment row with avatar, name, report icon, text, date and, for top-level comments
     * only, a reply button. index is stored as the selected index when Reply is tapped, and
     * isSelected decides whether the row stays fully opaque while a reply target is set.
     */
    @Composable
    fun CommentBody(
            comments: Comments,
            index: Int,
            isSelected: Boolean,
            isSubComment: Boolean = false
    ) {
        val color77 = colorResource(id = R.color.grey_77)
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                        // Dims the other comments while one is selected for a reply
                        .alpha(if (hasSelected && !isSelected) 0.2f else 1f)
                        .clickable {
                            // Tapping anywhere else on a row drops the reply target, so Send goes
                            // back to posting a new comment.
                            selectedComment.intValue = -1
                            selectedCommentDetails = null
                            hasSelected = false
                        },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
        ) {
            // Anonymous comments never pass their profile image URL on, and their avatar gets no
            // click handler below.
            val profileUrl = if (comments.anonymous) "" else comments.profileImg

            LoadImage(
                    url = profileUrl,
                    modifier = if (!comments.anonymous) {
                        Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                                .clickable {
                                    // Opens the commenter's profile, keyed by the encoded user id
                                    // under "id".
                                    startActivity(
                                            Intent(
                                                    this@ChapterCommentsComposeActivity,
                                                    AuthorProfileComposeActivity::class.java
                                            ).putExtras(
                                                    bundleOf(
                                                            "id" to comments.encodedUserId
                                                    )
                                            )
                                    )
                                }
                    } else {
                        Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                    }
            )

            Column(
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp)
            ) {
                Row {
                    CommonText(
                            text = if (comments.anonymous) {
                                stringResource(id = R.string.anonymous)
                            } else {
                                comments.displayName ?: ""
                            },
                            style = MaterialTheme.typography.titleMedium,
                            textAlign = TextAlign.Start,
                            modifier = Modifier.weight(1f)
                    )

                    Icon(
                            painter = painterResource(id = R.drawable.ic_more_white),
                            contentDescription = "More",
                            modifier = Modifier
                                    .height(IntrinsicSize.Min)
                                    .rotate(90f)
                                    .clickable {
                                        // Opens the report screen for this comment, passing its
                                        // encoded id as "title_id" and a fixed type of 4.
                                        startActivity(
                                                Intent(
                                                        this@ChapterCommentsComposeActivity,
                                                        ReportComposeActivity::class.java
                                                ).putExtras(
                                                        bundleOf(
                                                                "title_id" to comments.encodedId,
                                                                "type" to 4
                                                        )
                                                )
                                        )
                                    },
                            tint = color77
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                CommonText(
                        text = comments.content ?: "",
                        color = color77,
                        style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Start,
                        modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(4.dp))

                Row {
                    // A missing created value falls back to an empty string before formatting, so
                    // formatDate is always called.
                    CommonText(
                            text = FormatUtils().formatDate(comments.created ?: ""),
                            color = colorResource(id = R.color.grey_99),
                            style = MaterialTheme.typography.titleMedium.copy(
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Normal
                            ),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.weight(1f)
                    )

                    // Sub-comments get no reply button, so this row only lets top-level comments
                    // become reply targets.
                    if (!isSubComment) {
                        CommonText(
                                text = stringResource(id = R.string.btn_reply),
                                color = color77,
                                style = MaterialTheme.typography.titleMedium.copy(
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal
                                ),
                                modifier = Modifier.clickable {
                                    // The inner clickable takes the tap, so the row's own handler
                                    // does not clear the selection again. Example: tapping Reply
                                    // on the third item stores 2 and dims all other rows.
                                    selectedComment.intValue = index
                                    hasSelected = true
                                    selectedCommentDetails = comments
                                }
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun CommentsBottom() {
        val density = LocalDensity.current
        val colorCC = colorResource(id = R.color.grey_cc)

        Column(
                modifier = Modifier
                        .fillMaxWidth()
                        .background(
                                color = colorCC
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            // Shows the replying-to label only while a reply target is set. It slides down from 40
            // dp above, converted to pixels with the current density, and slides back up on exit.
            AnimatedVisibility(
                    visible = selectedCommentDetails != null,
                    enter = slideInVertically {
                        with(density) { -40.dp.roundToPx() }
                    } + expandVertically(expandFrom = Alignment.Top) + fadeIn(initialAlpha = 0.3f),
                    exit = slideOutVertically {
                        with(density) { -40.dp.roundToPx() }
                    } + shrinkVertically() + fadeOut()
            ) {
                CommonText(
                        text = stringResource(
                                id = R.string.replying_to,
                                if (selectedCommentDetails?.anonymous != true) {
                                    selectedCommentDetails?.displayName?: ""
                                } else stringResource(id = R.string.anonymous)
                        ),
                        style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 12.sp
                        ),
                        textAlign = TextAlign.Start
                )
            }

            Row(
                    verticalAlignment = Alignment.CenterVertically
            ) {
                LargeAreaInputField(
                        value = commentInput,
                        placeholder = stringResource(id = R.string.write_a_comment),
                        onValueChange = { commentInput = it },
                        placeholderColor = colorResource(id = R.color.grey_9aa0a6),
                        modifier = Modifier
                                .weight(1f)
                                .padding(vertical = 5.dp)
                                .fillMaxWidth()
                                .height(50.dp)
                                .background(Color.White, RoundedCornerShape(10.dp))
                                .padding(horizontal = 5.dp, vertical = 5.dp)
                )
                Spacer(modifier = Modifier.width(16.dp))
                CommonText(
                        text = stringResource(id = R.string.send),
                        color = colorResource(id = R.color.blue_1021cc),
                        modifier = Modifier
                                .wrapContentSize()
                                .clickable {
                                    // The typed text is sent unchanged and the field is not
                                    // cleared here. refreshPage is what resets the input and the
                                    // selection.
                                    if (selectedCommentDetails != null) {
                                        // Replies are addressed by the selected comment's encoded
                                        // id with the literal type "chapter".
                                        val commentId = selectedCommentDetails?.encodedId ?: ""
                                        getMViewModel().replyComment(
                                                ReplyRequest(commentId,"chapter",commentInput)
                                        )
                                    } else {
                                        // Without a reply target, a new comment is posted against
                                        // novelId. The null first argument and the false last
                                        // argument are passed unchanged on every call.
                                        getMViewModel().makeComment(
                                                MakeCommentRequest(
                                                        null,
                                                        novelId,
                                                        commentInput,
                                                        false
                                                )
                                        )
                                    }
                                }
                )
            }
        }
    }

    /**
     * Hosts the comment list and its paging trigger. comments is the list that CommentsScreen
     * shares with LoadComments, and it is passed through to CommentsLazyListBuilder for the items.
     */
    @Composable
    private fun CommentsContent(
            paddingValues: PaddingValues,
            comments: SnapshotStateList<Comments>
    ) {
        val lazyListState = rememberLazyListState()

        // Moves to the next page once the last comment becomes visible
        LaunchedEffect(lazyListState) {
            // snapshotFlow emits only when the last visible index changes, so resting at the
            // bottom raises page once. The list itself is read in collect, not inside the flow, so
            // a new page arriving does not emit on its own. Example: with 20 comments (indices 0
            // to 19), item 19 coming into view moves page from 0 to 1.
            snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                    .collect { lastIndex ->
                        if (lastIndex != null && comments.isNotEmpty() && lastIndex == comments.lastIndex) {
                            page.intValue += 1
                        }
                    }
        }

        // comments is the same remembered list instance on every call, so only page changes
        // restart this effect. Whenever it restarts at page 0, including on the first composition
        // and after refreshPage, the list jumps to the top.
        LaunchedEffect(comments, page.intValue){
            if (page.intValue == 0){
                lazyListState.scrollToItem(0)
            }
        }

        LazyColumn(
                state = lazyListState,
                modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                content = CommentsLazyListBuilder(comments, this)
        )
    }

    /**
     * Collects the three view model results with lifecycle awareness, hands each new value to its
     * handler, and lays out the list between an empty top bar and the input bar. comments is
     * remembered for the life of this composition and shared between LoadComments and
     * CommentsContent.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun CommentsScreen() {
        val response = mViewModel.chapterCommentsResponse.collectAsStateWithLifecycle()
        val commentResponse = mViewModel.makeCommentResponse.collectAsStateWithLifecycle()
        val replyResponse = mViewModel.replyResponse.collectAsStateWithLifecycle()
        val comments = remember { mutableStateListOf<Comments>() }

        // Runs again each time the listing result changes to an unequal value, passing the shared
        // list to LoadComments.
        LaunchedEffect(response.value) {
            LoadComments(response, this@ChapterCommentsComposeActivity, comments)
        }

        // A successful post reloads from page 0 and clears the input; every result shows its
        // message. The effect is keyed on the value, so an equal result arriving again does not
        // reload.
        LaunchedEffect(commentResponse.value) {
            ShowCommentResult(commentResponse, this@ChapterCommentsComposeActivity)
        }

        // Same after a reply. Replies are not inserted locally; they only show up through the
        // refreshed list.
        LaunchedEffect(replyResponse.value) {
            ShowReplyResult(replyResponse, this@ChapterCommentsComposeActivity)
        }


        Scaffold(
                topBar = {
                    TopAppBar(title = {})
                },
                bottomBar = {
                    CommentsBottom()
                }
        ) { paddingValues ->
            CommentsContent(paddingValues, comments)
        }
    }


    @JvmName("commentViewModel") // the lazy mViewModel above has a JVM getter of the same name
    fun getMViewModel(): CommentViewModel {
        return mViewModel
    }


    /**
     * Reloads from the first page and clears the reply target and the input. If page is already 0,
     * setting it again would not change the key of the effect in onCreate, so page 0 is requested
     * directly here. Otherwise, resetting page to 0 both triggers that request and scrolls the
     * list to the top. Example: on page 3 this sets page to 0 and the effect fetches page 0, while
     * on page 0 it calls listChapterComment itself.
     */
    fun refreshPage() {
        if (page.intValue != 0) {
            page.intValue = 0
        } else {
            getMViewModel().listChapterComment(
                    ChapterCommentsRequest(
                            novelId.toString(),
                            0
                    ), false
            )
        }
        selectedComment.intValue = -1
        hasSelected = false
        selectedCommentDetails = null
        commentInput = ""
    }


    /**
     * One progress dialog is created per call and reused for every update. It is shown while the
     * network state is LOADING and dismissed on any other state. The observer is bound to this
     * activity's lifecycle, and removeObservables detaches it.
     */
    override fun initObservables() {
        val progressDialog =
                ProgressDialogs.progressDialog(this, "", "")
        val networkState = getMViewModel().networkState
        networkState.observe(this) { networkState ->
            if (networkState == NetworkState.LOADING) {
                progressDialog.show()
            } else {
                progressDialog.dismiss()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // novelId is only read when the intent carries extras, and otherwise keeps its null value.
        if (intent.extras != null) {
            novelId = intent.getStringExtra("novel_id")
        }

        setContent {
            // Keyed on page, so it requests page 0 on first composition and the new page on every
            // later change. It sits outside the theme, ahead of the screen content.
            LaunchedEffect(page.intValue) {
                getMViewModel().listChapterComment(
                        ChapterCommentsRequest(
                                novelId.toString(),
                                page.intValue
                        ), false
                )
            }
            NovelplusandroidTheme {
                CommentsScreen()
            }
        }
    }

    override fun removeObservables() {
        // Removes every observer this activity registered on the network state, including the one
        // from initObservables.
        getMViewModel().networkState.removeObservers(this)
    }


}
