/*
 * Draws one author entry in a lazy row. The author is looked up by index in the list passed at
 * construction.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.callazo.novel.data.model.SectionAuthorInfo
import com.callazo.novel.ui.common.ProfileRow
import com.callazo.novel.ui.composeActivity.MainComposeActivity

private class AuthorSectionItemContent(private val items: List<SectionAuthorInfo>, private val activity: MainComposeActivity) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Equal 24dp spacers on both sides give each author a fixed margin. ProfileRow receives
        // the image, name and encoded id along with the hosting activity.
        Spacer(Modifier.width(24.dp))
        ProfileRow(item.profileImg, item.authorName, activity, item.encodedId)
        Spacer(Modifier.width(24.dp))
    }
}
