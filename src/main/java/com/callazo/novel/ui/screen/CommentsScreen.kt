/*
 * Two top-level state holders carry the reply target, so the Send field and every CommentRow read
 * and change the same selection. A page counter drives the list requests: each new value asks
 * CommentViewModel for that page, and the response effect either appends the page or marks the
 * end. Comment and reply results go through one shared handler, which on success resets the input
 * and restarts paging from page 0.
 */
package com.callazo.novel.ui.screen

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.callazo.novel.R
import com.callazo.novel.data.model.Comments
import com.callazo.novel.data.model.CommentsRequest
import com.callazo.novel.data.model.MakeCommentRequest
import com.callazo.novel.data.model.ReplyRequest
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.LargeAreaInputField
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.composeActivity.AuthorProfileComposeActivity
import com.callazo.novel.ui.composeActivity.CommentsComposeActivity
import com.callazo.novel.ui.newviewmodel.CommentViewModel
import com.callazo.novel.util.FormatUtils
import com.callazo.novel.util.ToastUtils

/**
 * The comment being replied to. While it is set, Send posts a reply to it instead of a new comment
 * on the novel.
 */
val selectedCommentDetails = mutableStateOf<Comments?>(null)

/**
 * The comment chosen for a reply (at most one). While it holds one, the other comments are dimmed.
 */
val selectedComment = mutableStateListOf<Comments>()

/**
 * The comments of a novel (api/v1/listNovelComment), paged as the list is scrolled to its end,
 * with a field to post a comment or a reply to the chosen comment. A successful post reloads the
 * first page.
 */
@Composable
fun CommentsScreen(commentViewModel: CommentViewModel, novelId: String, composeActivity: CommentsComposeActivity) {
    // The page last requested. Raising it triggers the request effect; setting it back to 0
    // restarts paging.
    val page = remember { mutableIntStateOf(0) }
    // Once true, scrolling to the bottom no longer raises the page. It is cleared again after a
    // successful post.
    val endOfPage = remember { mutableStateOf(false) }
    // All pages loaded so far, in arrival order. It is cleared only when a page-0 response
    // arrives.
    val comments = remember { mutableStateListOf<Comments>() }
    var commentInput by remember { mutableStateOf("") }
    val response by commentViewModel.commentsResponse.collectAsStateWithLifecycle()
    val commentResponse by commentViewModel.makeCommentResponse.collectAsStateWithLifecycle()
    val replyResponse by commentViewModel.replyResponse.collectAsStateWithLifecycle()
    // Can be null when no software keyboard controller is available, hence the safe call where it
    // is used.
    val keyboardController = LocalSoftwareKeyboardController.current
    val listState = rememberLazyListState()

    // A reply target left from an earlier visit does not carry over.
    LaunchedEffect(Unit) {
        selectedCommentDetails.value = null
        selectedComment.clear()
    }

    // Each page number is requested once; page 0 replaces the list when it arrives.
    LaunchedEffect(page.intValue) {
        // Runs at first composition for page 0 and again each time the page value changes.
        commentViewModel.viewCommentList(CommentsRequest(novelId, page.intValue))
    }

    LaunchedEffect(response) {
        response?.let {
            if (it.statusCode == "1000") {
                // Clearing only on page 0 means a reload after posting replaces the list, while
                // later pages append.
                if (page.intValue == 0) comments.clear()
                val list = it.data?.comments
                // An empty page stops further page requests.
                if (list.isNullOrEmpty()) endOfPage.value = true else comments.addAll(list)
            } else {
                // A failed page shows the server's message and leaves both the list and endOfPage
                // unchanged.
                ToastUtils.showToast(it.message)
            }
        }
    }

    // The result of a comment or a reply: its message is shown, and a success clears the input
    // and the reply target and reloads the first page.
    val postResult = remember {
        { result: com.callazo.novel.data.model.BaseModel<*>? ->
            result?.let {
                // The message shows for every result, whether the post succeeded or failed.
                ToastUtils.showToast(it.message)
                if (it.statusCode == "1000") {
                    commentInput = ""
                    selectedCommentDetails.value = null
                    selectedComment.clear()
                    keyboardController?.hide()
                    endOfPage.value = false
                    // Setting the page to a value it already holds would not restart the request
                    // effect. So page 0 is requested directly here, and from any other page the
                    // reset to 0 triggers the request. For example, on page 2 the reset sets 0,
                    // and the effect asks for page 0.
                    if (page.intValue != 0) page.intValue = 0
                    else commentViewModel.viewCommentList(CommentsRequest(novelId, 0))
                }
            }
        }
    }
    // Each effect is keyed on its response, so one result is handled once per new value and not on
    // every recomposition.
    LaunchedEffect(commentResponse) { postResult(commentResponse) }
    LaunchedEffect(replyResponse) { postResult(replyResponse) }

    // Moves to the next page once the last comment is visible.
    LaunchedEffect(listState) {
        // snapshotFlow emits only when the last visible index changes, so sitting at the bottom
        // does not keep raising the page.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect { lastIndex ->
                // The list starts with a spacer item, so the last comment is at comments.size.
                if (lastIndex != null && comments.isNotEmpty() && lastIndex >= comments.size && !endOfPage.value) {
                    // Worked case: with 10 comments the spacer is item 0 and the comments are
                    // items 1 to 10. A last visible index of 10 reaches comments.size, so page 1
                    // is requested.
                    page.intValue += 1
                }
            }
    }

    Scaffold(
        topBar = CommentsScreenComposables.lambda1,
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.grey_cc))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // The reply banner slides in while a reply target is set and slides out when it is
                // cleared.
                AnimatedVisibility(
                    visible = selectedCommentDetails.value != null,
                    content = CommentsScreenComposables.lambda2
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The height is fixed at 50dp. The text is held in commentInput, which a
                    // successful post empties.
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
                                // Read at tap time, so the request goes to whichever comment was
                                // chosen last.
                                val target = selectedCommentDetails.value
                                if (target != null) {
                                    // The reply carries the target's encoded id, the type string
                                    // "novel" and the typed text.
                                    commentViewModel.replyComment(
                                        ReplyRequest(target.encodedId ?: "", "novel", commentInput)
                                    )
                                } else {
                                    // A new comment on the novel is sent with null for its second
                                    // argument and false for its last flag.
                                    commentViewModel.makeComment(
                                        MakeCommentRequest(novelId, null, commentInput, false)
                                    )
                                }
                            }
                    )
                }
            }
        }
    ) { paddingValues ->
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Leading spacer item. It shifts every comment index up by one, which the paging check
            // depends on.
            item(content = CommentsScreenComposables.lambda3)
            // Each top-level comment is drawn with its replies beneath it, then a divider.
            items(comments) { comment ->
                CommentRow(comment, composeActivity, false)
                // Replies are drawn inline within the parent's item, so they do not count toward
                // the paging index.
                comment.subComments?.forEach { reply ->
                    Row {
                        // Indents replies by 48dp under their parent.
                        Spacer(Modifier.width(48.dp))
                        CommentRow(reply, composeActivity, true)
                    }
                }
                HorizontalDividerWithSpacer(
                    spacerHeight = 8.dp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                )
            }
            // Trailing item placed after the last comment.
            item(content = CommentsScreenComposables.lambda4)
        }
    }
}

/**
 * One comment: avatar (opening the author's profile unless anonymous), name, text, date and, for
 * top-level comments, a Reply label that makes it the reply target. Tapping the comment itself
 * drops the reply target.
 */
@Composable
private fun CommentRow(comment: Comments, composeActivity: CommentsComposeActivity, isSubComment: Boolean) {
    // Read once and shared by the comment text and the Reply label.
    val color77 = colorResource(id = R.color.grey_77)
    // Rows outside the selection drop to 20% opacity while a reply target exists. A tap anywhere
    // on a row clears both the target and the selection.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .alpha(if (selectedComment.isNotEmpty() && comment !in selectedComment) 0.2f else 1f)
            .clickable {
                selectedCommentDetails.value = null
                selectedComment.clear()
            },
        verticalAlignment = Alignment.Top
    ) {
        // Anonymous comments get an empty url and a non-clickable avatar, so their author profile
        // cannot be opened.
        LoadImage(
            url = if (comment.anonymous) "" else comment.profileImg,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .clickable(enabled = !comment.anonymous) {
                    // The author's encoded user id is passed under "id".
                    composeActivity.startActivity(
                        Intent(composeActivity, AuthorProfileComposeActivity::class.java)
                            .putExtras(bundleOf("id" to comment.encodedUserId))
                    )
                }
        )
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            // Anonymous comments show the localized anonymous label instead of the author's name.
            // A missing name shows as empty text.
            CommonText(
                text = if (comment.anonymous) stringResource(id = R.string.anonymous) else comment.displayName ?: "",
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.height(8.dp))
            CommonText(
                text = comment.content ?: "",
                color = color77,
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.Normal),
                textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.height(4.dp))
            Row {
                // A new FormatUtils is created for each row. A missing date is passed as an empty
                // string.
                CommonText(
                    text = FormatUtils().formatDate(comment.created ?: ""),
                    color = colorResource(id = R.color.grey_99),
                    style = MaterialTheme.typography.titleMedium.copy(fontSize = 12.sp, fontWeight = FontWeight.Normal),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.weight(1f)
                )
                // Replies stay one level deep, so a reply has no Reply label.
                if (!isSubComment) {
                    CommonText(
                        text = stringResource(id = R.string.btn_reply),
                        color = color77,
                        style = MaterialTheme.typography.titleMedium.copy(fontSize = 12.sp, fontWeight = FontWeight.Normal),
                        modifier = Modifier.clickable {
                            // Clearing before adding keeps at most one comment in the selection.
                            // Setting the target is what switches Send over to a reply.
                            selectedComment.clear()
                            selectedComment.add(comment)
                            selectedCommentDetails.value = comment
                        }
                    )
                }
            }
        }
    }
}
