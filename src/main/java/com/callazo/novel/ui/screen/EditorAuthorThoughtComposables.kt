/*
 * Provides an empty composable lambda for slots that must draw nothing.
 */
package com.callazo.novel.ui.screen

import androidx.compose.runtime.Composable

// EditorAuthorThoughtScreen: empty composable slot
object EditorAuthorThoughtComposables {
    internal val lambda1: @Composable () -> Unit = {
    }
}
