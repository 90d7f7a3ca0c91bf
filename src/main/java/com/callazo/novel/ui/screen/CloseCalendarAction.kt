/*
 * Callback that closes the shared calendar by calling calendarState.hide.
 */
package com.callazo.novel.ui.screen

private object CloseCalendarAction : () -> Unit {
    override fun invoke() {
        calendarState.hide()
    }
}
