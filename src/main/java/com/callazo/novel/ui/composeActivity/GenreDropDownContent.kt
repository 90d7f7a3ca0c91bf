package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.f_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.data.model.GenreData
import com.callazo.novel.ui.common.InputFieldComposable
import h2.m_2
import h2.p1_2
import java.util.ArrayList
import androidx.compose.foundation.layout.ColumnScope

class GenreDropDownContent(
    private val genreData: ArrayList<GenreData>?,
    private val activity: EditNovelComposeActivity
) {
    @Composable
    operator fun ColumnScope.invoke() {
        val items = this@GenreDropDownContent.genreData
        // A null genre list renders no items.
        if (items != null) {
            for (item in items) {
                m_2.b(
                    text = {
                        InputFieldComposable.CommonText(
                            text = "${item.genreName}",
                            style = p1_2.a.c(p1_2.b).k()
                        )
                    },
                    onClick = {
                        this@GenreDropDownContent.activity.selectedGenre.value =
                            item.genreName ?: ""
                        this@GenreDropDownContent.activity.selectedGenreId.value =
                            item.encodedId ?: ""
                        this@GenreDropDownContent.activity.genreExpanded.value = false
                        this@GenreDropDownContent.activity.type.g(4)
                        this@GenreDropDownContent.activity.saveEdit()
                    },
                    modifier = f_2.h(Modifier, 0f, 1, null)
                )
            }
        }
    }
}
