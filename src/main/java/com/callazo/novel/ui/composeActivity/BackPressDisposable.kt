/*
 * Removes the back-press callback from its dispatcher when the Compose effect is disposed.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.DisposableEffectResult

internal class BackPressDisposable(
private val callback: BackPressCallback
) : DisposableEffectResult {

override fun dispose() {
callback.remove()
}
}
