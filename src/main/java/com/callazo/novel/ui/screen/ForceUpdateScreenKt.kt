/*
 * Shows a blocking dialog saying an app update is required, offering an update button and an exit
 * button. Neither button acts on its own; each only calls the lambda the caller passed in, so
 * opening the store and closing the app belong to the caller. Back presses and taps outside the
 * dialog do not close it, so the user has to pick one of the two buttons.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.graphics.Color

@Composable
fun ForceUpdateDialog(
    context: Context,
    onDismissRequest: () -> Unit,
    onUpdateRequest: () -> Unit
) {
    // With both dismiss flags off, the AlertDialog's onDismissRequest does not fire for back or
    // outside taps. The "Exit app" button calls that same callback, so whatever the caller does to
    // dismiss also runs when the user chooses to exit.
    AlertDialog(
        title = { Text(text = "Update required") },
        text = { Text(text = "Please update app from playstore") },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
        confirmButton = {
            TextButton(
                colors = ButtonDefaults.textButtonColors(
                    containerColor = Color.Transparent
                ),
                onClick = {
                    onUpdateRequest()
                },
                content = { Text(text = "Update from play store") }
            )
        },
        dismissButton = {
            TextButton(
                colors = ButtonDefaults.textButtonColors(
                    containerColor = Color.Transparent
                ),
                onClick = {
                    onDismissRequest()
                },
                content = {
                    Text(text = "Exit app")
                }
            )
        },
        onDismissRequest = onDismissRequest,
        containerColor = Color.White
    )

}
