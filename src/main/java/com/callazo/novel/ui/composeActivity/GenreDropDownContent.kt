/*
 * Emits one dropdown menu item per genre for the edit activity's genre selector. Choosing an item
 * copies its name and encoded id onto the activity, closes the menu and saves the edit straight
 * away.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.data.model.GenreData
import com.callazo.novel.ui.common.CommonText
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import java.util.ArrayList
import androidx.compose.foundation.layout.ColumnScope

class GenreDropDownContent(
    private val genreData: ArrayList<GenreData>?,
    private val activity: EditNovelComposeActivity
) {
    @Composable
    operator fun ColumnScope.invoke() {
        val items = this@GenreDropDownContent.genreData
        // A null genre list renders an empty menu, the same as an empty list.
        if (items != null) {
            for (item in items) {
                // A null genreName or encodedId is stored as an empty string. type is set to 4
                // before saveEdit is called, so saveEdit reads the new type together with the new
                // genre.
                DropdownMenuItem(
                    text = {
                        CommonText(
                            text = "${item.genreName}",
                            style = MaterialTheme.typography.labelMedium
                        )
                    },
                    onClick = {
                        this@GenreDropDownContent.activity.selectedGenre.value =
                            item.genreName ?: ""
                        this@GenreDropDownContent.activity.selectedGenreId.value =
                            item.encodedId ?: ""
                        this@GenreDropDownContent.activity.genreExpanded.value = false
                        this@GenreDropDownContent.activity.type.intValue = 4
                        this@GenreDropDownContent.activity.saveEdit()
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}
