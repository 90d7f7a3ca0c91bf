/*
 * Lays out the edit-novel screen as a column of white, elevated cards that share one modifier. One
 * flag, computed from novelInfo, decides whether the cards respond to taps. Each tappable card's
 * handler is either an action object bound to the activity or a lambda on its state. Each card's
 * content is built by a helper invoked with the card's ColumnScope. The tags and chapters cards
 * have no card-level click.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.callazo.novel.data.model.ChapterInfo
import com.callazo.novel.ui.common.CommonText

/**
 * The edit screen's cards: title, description, cover, tags, genre, language, status and chapters.
 * Fields of an unlocked novel cannot be changed, so their cards take no clicks.
 */
@Composable
fun EditNovelComposeActivity.EditNovelScreenBody(
    chapters: List<ChapterInfo>,
    title: String?,
    description: String?,
    coverPage: String?,
    navController: NavHostController,
) {
    // This is true only when novelInfo is loaded and isUnlock is false. A null novelInfo or a null
    // isUnlock gives false, so every gated card ignores taps until the details arrive.
    val editable = novelInfo.value?.isUnlock == false
    val cardColors = CardDefaults.cardColors(containerColor = Color.White)
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    // Shared by all cards: full width, content height and 16dp of vertical spacing. The tappable
    // cards add clickable(enabled = editable) on top of it.
    val cardMod = Modifier.fillMaxWidth().wrapContentHeight().padding(vertical = 16.dp)
    Column {
        Card(cardMod.clickable(enabled = editable, onClick = { ShowStatusDialogAction(this@EditNovelScreenBody).invoke() }), colors = cardColors, elevation = cardElevation) {
            TitleCardContent(mutableStateOf(title)).invoke(this)
        }
        Card(cardMod.clickable(enabled = editable, onClick = { ShowTypeDialogAction(this@EditNovelScreenBody).invoke() }), colors = cardColors, elevation = cardElevation) {
            EditDescriptionCardContent(mutableStateOf(description)).invoke(this)
        }
        Card(cardMod.clickable(enabled = editable, onClick = { ShowCameraSheetAction(this@EditNovelScreenBody).invoke() }), colors = cardColors, elevation = cardElevation) {
            EditCoverCardContent(mutableStateOf(coverPage ?: ""), this@EditNovelScreenBody).invoke(this)
        }
        // Tags are not gated on editable. The tag list opens through the lambda handed to
        // TagsCardContent, not through a card click.
        Card(cardMod, colors = cardColors, elevation = cardElevation) {
            TagsCardContent(navController, allTags, { OpenTagListAction(navController, this@EditNovelScreenBody).invoke() })(this)
        }
        // Tapping the genre card opens the genre menu by setting genreExpanded to true.
        Card(cardMod.clickable(enabled = editable) { genreExpanded.value = true }, colors = cardColors, elevation = cardElevation) {
            EditGenreCardContent(this@EditNovelScreenBody)(this)
        }
        Card(cardMod.clickable(enabled = editable, onClick = LanguageExpandAction(this@EditNovelScreenBody)), colors = cardColors, elevation = cardElevation) {
            EditLanguageCardContent(this@EditNovelScreenBody)(this)
        }
        Card(cardMod.clickable(enabled = editable, onClick = StatusExpandAction(this@EditNovelScreenBody)), colors = cardColors, elevation = cardElevation) {
            EditNovelStatusCardContent(this@EditNovelScreenBody).invoke(this)
        }
        Card(cardMod, colors = cardColors, elevation = cardElevation) {
            ChaptersCard(navController, this@EditNovelScreenBody)(this)
            // Chapter names are listed under the chapters header, one per row; a null name shows
            // as an empty row.
            chapters.forEach { CommonText(it.chapterName ?: "", textAlign = TextAlign.Start, modifier = Modifier.fillMaxWidth().padding(16.dp)) }
        }
    }
}
