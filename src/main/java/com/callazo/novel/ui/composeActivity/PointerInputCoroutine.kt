/*
 * Tap handler for one settings row, used with pointerInput. Each tap is routed by the row's
 * selection code. -1 ignores taps, 4 opens the gender drop-down, 5 shows the calendar, and every
 * other code opens the input dialog prefilled with the remembered text.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.DpOffset

class PointerInputCoroutine(
    private val selection: Int,
    private val activity: AccSettingsComposeActivity,
    private val rememberInputText: MutableState<String>
) {
    /**
     * Suspends for as long as detectTapGestures keeps listening, which lasts until the
     * pointer-input scope is cancelled.
     */
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(
            onTap = { offset ->
                when (selection) {
                    -1 -> return@detectTapGestures
                    4 -> {
                        activity.expanded.value = true
                        // Drop-down opens at the tapped x position, below the row
                        activity.pressOffset.value = DpOffset(
                            offset.x.toDp(scope),
                            activity.rowHeight.value
                        )
                    }
                    5 -> activity.calendarState.show()
                    else -> activity.showInputDialog(selection, rememberInputText.value)
                }
            }
        )
    }

    /**
     * PointerInputScope is a Density, so this converts pixels using the screen's density. For
     * example, 300 px at density 2 becomes 150 dp.
     */
    private fun Float.toDp(scope: PointerInputScope): androidx.compose.ui.unit.Dp {
        return with(scope) { this@toDp.toDp() }
    }
}
