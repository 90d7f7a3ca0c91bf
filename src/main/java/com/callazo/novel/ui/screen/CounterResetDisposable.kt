/*
 * Effect cleanup that resets the view model's counter when the DisposableEffect leaves composition
 * or restarts.
 */
package com.callazo.novel.ui.screen

import androidx.compose.runtime.DisposableEffectResult
import com.callazo.novel.ui.newviewmodel.AccountViewModel3

internal class CounterResetDisposable(private val viewModel: AccountViewModel3) : DisposableEffectResult {
    override fun dispose() {
        viewModel.counterReset()
    }
}
