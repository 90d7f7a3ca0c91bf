/*
 * Holds composable lambdas for the comments screen: a titled top bar, a reply banner and two
 * fixed-height list spacers. The reply banner reads the selectedCommentDetails holder to name who
 * is being replied to. Its close icon sets that holder to null and empties selectedComment, so
 * other code reading either value sees no selection afterward.
 */
package com.callazo.novel.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.common.customClickable

// CommentsScreen: top bar showing the comments title
object CommentsScreenComposables {
    /**
     * The title is resolved from string resources during composition, so it follows the current
     * locale.
     */
    internal val lambda1: @Composable () -> Unit = {
        TopBar(stringResource(R.string.comments))
    }

    // AnimatedVisibility content: replying-to row with a weighted spacer and a close icon
    internal val lambda2: @Composable AnimatedVisibilityScope.() -> Unit = {
        Row(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            // A null selection makes the comparison false, so it falls to the else branch rather
            // than the anonymous label.
            val name = if(selectedCommentDetails.value?.anonymous == true) {
                stringResource(R.string.anonymous)
            }else {
                // orEmpty keeps a missing selection or a null display name from reaching the
                // format string as null.
                selectedCommentDetails.value?.displayName.orEmpty()
            }
            CommonText(
                text = stringResource(
                    R.string.replying_to,
                    name
                ), style = MaterialTheme.typography.labelMedium.copy(
                    fontSize = 12.sp
                ),
                textAlign = TextAlign.Start
            )
            // The weighted spacer takes all leftover row width, pushing the close icon to the
            // row's end edge.
            Spacer(modifier = Modifier.weight(1f))
            // Clicking comes before padding in the modifier chain, so the tappable area is 40 by
            // 25 dp: the 25 dp icon plus its 15 dp end padding. The null content description
            // leaves the icon without a spoken label.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier
                    .customClickable(onClick = {
                        selectedCommentDetails.value = null
                        selectedComment.clear()
                    })
                    .padding(end = 15.dp)
                    .size(25.dp),
                tint = Color.Gray
            )
        }
    }

    // Spacer(24.dp) item in the comments list
    internal val lambda3: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }

    // Spacer(128.dp) item in the comments list
    internal val lambda4: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(128.dp))
    }
}
