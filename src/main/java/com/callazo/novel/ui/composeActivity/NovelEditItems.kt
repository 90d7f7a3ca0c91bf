/*
 * Lays out the novel edit form inside one lazy list item as a stack of white, raised cards,
 * followed by a small banner ad. The cards hold title, description and cover fields, a tag
 * summary, and genre, language and status entries. Each field writes every change straight back to
 * the MutableState passed into the constructor, so whoever owns those states sees the edit on the
 * next recomposition. Most cards can be clicked only while the activity's novel info is loaded and
 * the novel is not unlocked. Tapping the genre card sets the activity's genreExpanded flag.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LargeAreaInputField
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import com.callazo.novel.ui.screen.AdMobBanner

class NovelEditItems(
    private val activity: EditNovelComposeActivity,
    private val titleTxt: MutableState<String>,
    private val descriptionTxt: MutableState<String>,
    private val coverPage: MutableState<String>,
    private val navController: NavController,
) {

    @Composable
    operator fun invoke(item: LazyItemScope, ) {
        // Card parameters
        val cardColors = CardDefaults.cardColors(containerColor = Color.White)
        // All cards share these colour and elevation values, so changing them here restyles the
        // whole form.
        val cardElevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
        // This modifier is shared by every card. Each card appends its own clickable to it, and
        // because appending returns a new modifier, the shared base stays unchanged.
        val cardMod = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(vertical = 16.dp)

        // The enabled test is true only when novelInfo and its value are both non-null and
        // isUnlock is false. A null at either step makes the let give null, and null == true is
        // false, so the card stays disabled until the novel info has loaded.
        Card(
            modifier = cardMod.clickable(enabled = activity.novelInfo?.value?.let { !it.isUnlock } == true) {
            },
            colors = cardColors,
            elevation = cardElevation,
            ) { ItemListTitleWithDescription(
                    title = stringResource(R.string.title),
                    description = "",
                    showDescription = false,
                    modifier = Modifier.fillMaxWidth(),
                    )
                // The divider separates the title heading from the editable field below it.
                HorizontalDivider(Modifier.fillMaxWidth())
                // The field displays titleTxt. Each keystroke replaces the state's value, which
                // recomposes the field with the new text.
                LargeAreaInputField(titleTxt.value, onValueChange = { titleTxt.value = it })
            }

        Card(
            modifier = cardMod.clickable(enabled = activity.novelInfo?.value?.let { !it.isUnlock } == true) {
                  },
            colors = cardColors,
            elevation = cardElevation,
        ) {
            LargeAreaInputField(descriptionTxt.value, onValueChange = { descriptionTxt.value = it })
        }

        Card(
            modifier = cardMod.clickable(enabled = activity.novelInfo?.value?.let { !it.isUnlock } == true) {
                  },
            colors = cardColors,
            elevation = cardElevation,
        ) {
            LargeAreaInputField(coverPage.value, onValueChange = { coverPage.value = it })
        }

        // This card has no enabled test, so it stays clickable even when the novel is unlocked or
        // its info is null.
        Card(
            modifier = cardMod.clickable {
                  },
            colors = cardColors,
            elevation = cardElevation,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(16.dp),
            ) {
                ItemListTitleWithDescription(
                    title = stringResource(R.string.tag),
                    description = "",
                    modifier = Modifier.weight(1f).wrapContentHeight(),
                )
                Spacer(Modifier.weight(1f))
                // With three tags, the text is the tags_added string formatted with 3. With an
                // empty list, it falls back to the add label.
                CommonText(
                    text = if (activity.allTags.isNotEmpty() ||  activity.allTags.size > 0) stringResource(R.string.tags_added, activity.allTags.size) else stringResource(R.string.add),
                    color = colorResource(R.color.black_3a3a3c),
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp, fontWeight = FontWeight.Medium),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.wrapContentSize(),
                )
            }
        }

        Card(
            modifier = cardMod.clickable(enabled = activity.novelInfo?.value?.let { !it.isUnlock } == true) {
                 // Tapping only sets genreExpanded to true. Whatever reads that flag decides what
                 // opens.
                 activity.genreExpanded.value = true
            },
            colors = cardColors,
            elevation = cardElevation,
        ) {
            Text(
                text = "Genre",
            )
        }

        Card(
            modifier = cardMod.clickable(enabled = activity.novelInfo?.value?.let { !it.isUnlock } == true) {
                   },
            colors = cardColors,
            elevation = cardElevation,
        ) {
            Text(
                text = "Language",
            )
        }

        Card(
            modifier = cardMod.clickable(enabled = activity.novelInfo?.value?.let { !it.isUnlock } == true) {
                },
            colors = cardColors,
            elevation = cardElevation,
        ) {
            Text(
                text = "Status",
            )
        }

        // The request is not remembered, so a new one is built each time this item recomposes. It
        // goes to the banner together with the small edit-novel unit id from resources.
        val bannerRequest = AdRequest.Builder()
            .build()
        AdMobBanner(adRequest = bannerRequest, adUnitId = stringResource(R.string.unit_id_edit_novel_banner_small))
    }
}
