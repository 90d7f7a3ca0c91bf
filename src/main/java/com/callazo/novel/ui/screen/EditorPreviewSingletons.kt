package com.callazo.novel.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.unit.dp
import com.callazo.novel.R

/**
 * Each lambda is created once when the object initializes and is shared by every use.
 */
object EditorPreviewSingletons {
  internal val lambda1: @Composable () -> Unit = {
    SettingsBottomSheet()
  }
  internal val lambda2: @Composable AnimatedVisibilityScope.() -> Unit = {
    BottomBar()
  }
  internal val lambda3: @Composable () -> Unit = {
    Spacer(Modifier.height(20.dp))
  }
  /**
   * Choosing an item stores its string as the selected style and sets expanded to false.
   */
  internal val lambda4: @Composable ColumnScope.() -> Unit = {
      // Loop over supported styles
      stringArrayResource(R.array.supported_text_style)?.forEach { s ->
        DropdownMenuItem(
            text = {
              // Arrange an icon and a label in a row
              Row(
                  modifier = Modifier.fillMaxWidth(),
                  horizontalArrangement = Arrangement.SpaceBetween,
                  verticalAlignment = Alignment.Top
              ) {
                // Both branches apply width(25.dp), so labels line up whether or not the check icon is
                // shown.
                if (selectedTextStyle.value == s) {
                  // This style is selected, show a check icon
                  Image(
                      painterResource(R.drawable.ic_check_24), null, Modifier.wrapContentWidth().width(25.dp)
                  )
                } else {
                  // No icon, just show a space
                  Spacer(
                      Modifier.width(25.dp)
                  )
                }

                //  A label showing the style name
                Text(
                    s, style = MaterialTheme.typography.labelMedium
                )
              }
            },
            onClick = {
              selectedTextStyle.value = s
              expanded.value = false
            },
            modifier = Modifier.fillMaxWidth(),
        )
      }
  }
}
