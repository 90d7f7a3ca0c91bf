/*
 * Builds the title section of the form: a heading with an empty description above a large text
 * field. The field shows activity.titleInput and writes every change back through
 * TitleInputSetter, so that state alone decides what the field displays.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.colorResource
import androidx.compose.runtime.Composable
import com.callazo.novel.R
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import com.callazo.novel.ui.common.LargeAreaInputField

class TitleFieldContent (private val activity: CreateNovelComposeActivity): @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // The description is an empty string, so only the title heading carries text; 16 dp
        // padding surrounds it.
        ItemListTitleWithDescription(title = stringResource(id = R.string.title), description = "",
            modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp))

        // This is a controlled input: a keystroke appears only after TitleInputSetter has stored
        // it in titleInput. The background comes before padding, so the white rounded shape also
        // covers the padded area.
        LargeAreaInputField(value = activity.titleInput.value,
            hint = stringResource(id = R.string.novel_title),
            onValueChange = TitleInputSetter(activity),
            hintColor = colorResource(id = R.color.grey_9aa0a6),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp))
    }
}
