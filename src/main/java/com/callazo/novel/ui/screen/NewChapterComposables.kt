/*
 * Holds composable lambdas for a set of button labels and a two-line prompt asking whether to save
 * before closing. Each is a var, so a caller can swap in different content before the slot is
 * composed. The default bodies resolve strings and colors from resources when they are invoked, so
 * they must run inside a composition.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

object NewChapterComposables {
    /**
     * Bold 12sp label in default_color. The RowScope receiver makes it fit a Row-scoped button
     * content slot.
     */
    var saveButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.save),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }

    /**
     * Same size and color as the save label, but no fontWeight is given, so the weight falls back
     * to the default.
     */
    var discardButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.discard),
            style = TextStyle(
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp
            )
        )
    }

    /**
     * Prompt heading at 16sp bold, filling the full width.
     */
    var saveBeforeCloseText: @Composable () -> Unit = {
        CommonText(
            text = stringResource(id = R.string.save_before_close),
            style = TextStyle(
                color = colorResource(id = R.color.black_3a3a3c),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            ), modifier = Modifier.fillMaxWidth()
        )
    }

    /**
     * Prompt body at 14sp. The 16dp vertical padding spaces it from the content above and below.
     */
    var saveNewContentText: @Composable () -> Unit = {
        CommonText(
            text = stringResource(id = R.string.save_your_new_content),
            style = TextStyle(
                color = colorResource(id = R.color.black_3a3a3c),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            ), modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
        )
    }

    /**
     * Starts from the Material 2 button typography and changes only size and weight, keeping its
     * other attributes. Color and alignment are passed to CommonText as separate arguments.
     */
    var saveDraftButtonContent: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(id = R.string.save_draft),
            color = colorResource(id = R.color.white),
            style = MaterialTheme.typography.button.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            ), textAlign = TextAlign.Center,
        )
    }

    /**
     * Styled like the save-draft label except for the bold weight.
     */
    var cancelButtonContent: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(id = R.string.cancel),
            color = colorResource(id = R.color.white),
            style = MaterialTheme.typography.button.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            ), textAlign = TextAlign.Center
        )
    }
}
