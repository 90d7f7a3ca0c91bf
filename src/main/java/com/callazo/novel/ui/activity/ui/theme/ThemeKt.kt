/*
 * Builds the app's Material 3 theme and tints the status bar. NovelplusandroidTheme picks a
 * dynamic light color scheme on Android 12 and later when dynamicColor is true, and otherwise uses
 * the fixed LightColorScheme. Both branches give a light scheme. On each composition it also calls
 * ChangeStatusBarColor with a color resource.
 */
package com.callazo.novel.ui.activity.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.callazo.novel.R

/**
 * Fallback scheme used below Android 12 or when dynamicColor is false. Each ThemeColors value is
 * turned into a ULong and passed to Color as a packed color value.
 */
private val LightColorScheme = lightColorScheme(
    primary = Color(ThemeColors.getPurple40().toULong()),
    secondary = Color(ThemeColors.getPurpleGrey40().toULong()),
    tertiary = Color(ThemeColors.getPink40().toULong()),
)

@Composable
fun ChangeStatusBarColor(statusBarColor: Int) {
    val view = LocalView.current
    // Previews run in edit mode, where the context is not an Activity, so the window is only
    // touched at real runtime.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the window is changed only once
        // the frame is committed.
        SideEffect {
            // The cast requires the view's context to be an Activity; any other context throws
            // ClassCastException.
            val window = (view.context as Activity).window
            window.statusBarColor = statusBarColor
            // Asks for dark status bar icons, which suits the light scheme.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }
}

@Composable
fun NovelplusandroidTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {

    val context = LocalContext.current
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            dynamicLightColorScheme(context)
        }

        else -> LightColorScheme
    }

    // This runs on every composition of the theme.
    ChangeStatusBarColor(ContextCompat.getColor(context, R.color.grey_f0f0f3))
    MaterialTheme(
        colorScheme = colorScheme,
        typography = ThemeTypography.typography,
        content = content
    )
}
