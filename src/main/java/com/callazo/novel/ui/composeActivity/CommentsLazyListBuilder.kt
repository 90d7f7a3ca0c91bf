/*
 * Turns the observed comment list into lazy-list rows: each comment is drawn by the activity's
 * CommentBody, followed by an indented column of its replies when it has any, then a divider.
 * Being a function of LazyListScope, an instance can be passed directly as a LazyColumn's content.
 * Rows are keyed by each comment's encodedId, or by a random string when that is null.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.callazo.novel.data.model.Comments
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import java.util.UUID

internal class CommentsLazyListBuilder(
    private val comments: SnapshotStateList<Comments>,
    private val activity: ChapterCommentsComposeActivity
): (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {

        val list = comments

        scope.items(
            count = list.size,
            key = { index -> list[index].encodedId ?: UUID.randomUUID().toString() },
            contentType = { null }
        ) { row ->

            val item: Comments = comments[row]

            // The row is marked selected only when its index equals the activity's selectedComment
            // value, so selection follows position in the list rather than the comment itself.
            activity.CommentBody(item, row, activity.selectedComment.intValue == row)
            // A null or empty reply list skips the whole reply block, leaving just the comment and
            // its divider.
            if (item.subComments != null){
                if (item.subComments?.isNotEmpty() ==  true){
                    Spacer(Modifier.height(4.dp))

                    val listState = rememberLazyListState()

                    Row {

                        Spacer(
                            Modifier.width(48.dp)
                        )

                        // The nested column gets a fixed height from the reply count, e.g. 3
                        // replies give 3 * 820 = 2460 dp, because a lazy column inside another
                        // vertical lazy list cannot be measured with unbounded height; its own
                        // scrolling is turned off.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .size(
                                    width = (item.subComments?.size!! * 82).dp,
                                    height = (item.subComments?.size!! * 820).dp,
                                ),
                            state = listState,
                            userScrollEnabled = false,
                        ) {
                            val subComments = item.subComments ?: arrayListOf()
                            items(
                                count = subComments.size,
                                key = { index -> subComments[index].encodedId ?: UUID.randomUUID().toString() },
                                contentType = { null }
                            ) {index ->

                                activity.CommentBody(subComments[index], index, false, true)

                            }
                        }
                    }
                }
            }

            // Each top-level comment ends with a divider inset 16 dp on both sides.
            HorizontalDividerWithSpacer(
                spacerHeight = 8.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            )
        }
    }
}
