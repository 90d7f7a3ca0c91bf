/*
 * DisposableEffect result that calls chapterEditViewModel.restart when the effect is disposed.
 */
package com.callazo.novel.ui.screen

import androidx.compose.runtime.DisposableEffectResult

private class RestartEffectDisposable : DisposableEffectResult {
    override fun dispose() {
        chapterEditViewModel.restart()
    }
}
