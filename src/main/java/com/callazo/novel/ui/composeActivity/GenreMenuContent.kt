package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.data.model.GenreData
import com.callazo.novel.ui.common.CommonText

@Composable
fun ColumnScope.GenreMenuContent(genreData: ArrayList<GenreData>?, activity: CreateNovelComposeActivity) {
    // A null list shows no items; picking a genre keeps its name and id and closes the menu.
    genreData?.forEach {
        DropdownMenuItem(onClick = {
            activity.selectedGenre.value = it.genreName ?: ""
            activity.selectedGenreId.value = it.encodedId ?: ""
            activity.genreExpanded.value = false
        }, modifier = Modifier.wrapContentSize(), text = { CommonText(text = "${it.genreName}") })
    }
}
