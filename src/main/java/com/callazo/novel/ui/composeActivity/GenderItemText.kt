/*
 * Renders one gender option's name in labelLarge style. A null name shows as empty text.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.KeyData

@Composable
fun GenderItemText(option: KeyData) {
    Text(
        text = option.name ?: "",
        style = MaterialTheme.typography.labelLarge
    )
}
