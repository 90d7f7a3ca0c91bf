/*
 * A thin wrapper over the Material3 AlertDialog with a white container, default OK and Cancel
 * labels, and a caller-supplied column as its body.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R

// Two-button popup: action confirms, onClose dismisses (by the close button, back or an outside tap).
@Composable
fun AlertPopupIOS(
    onClose: () -> Unit,
    action: () -> Unit,
    content: @Composable ColumnScope.() -> Unit = {},
    labelAction: @Composable () -> Unit = { Text(stringResource(R.string.ok_)) },
    labelClose: @Composable () -> Unit = { Text(stringResource(R.string.cancel)) },
    closeButton: @Composable () -> Unit = { TextButton(onClick = onClose) { labelClose() } }
) {
    // Confirm only calls action and does not hide the dialog itself; it stays shown until the
    // caller stops composing it. A caller that replaces closeButton also leaves labelClose unused
    // unless its own button calls it.
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { TextButton(onClick = action) { labelAction() } },
        dismissButton = closeButton,
        text = { Column(content = content) },
        containerColor = Color.White
    )
}
