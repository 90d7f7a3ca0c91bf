/*
 * Takes a picked date, stores it in selectedDate as epoch milliseconds, then hides the calendar.
 */
package com.callazo.novel.ui.screen

import java.time.LocalDate
import java.util.Calendar

private object DateSelectedCallback : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        val calendar = Calendar.getInstance()
        // Calendar months run 0 to 11, so March (monthValue 3) is set as 2; hour, minute and
        // second keep the current time of day.
        calendar.set(date.year, date.monthValue - 1, date.dayOfMonth)
        selectedDate.value = calendar.timeInMillis
        calendarState.hide()
    }
}
