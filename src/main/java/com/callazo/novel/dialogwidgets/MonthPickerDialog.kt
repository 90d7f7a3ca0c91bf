package com.callazo.novel.dialogwidgets

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * Picks a month of the given year for the unlock report, from the month of the first unlock
 * (firstDate, "yyyy-MM-dd") up to the current month; the choice goes to the listener as "yyyy-MM".
 */
class MonthPickerDialog(private val context: Context, private val firstDate: String, private val year: Int) {

    interface OnMonthSelectListener {
        fun onMonthSelect(selectedDate: String)
    }

    private var listener: OnMonthSelectListener? = null

    fun setOnMonthSelectListener(listener: OnMonthSelectListener) {
        this.listener = listener
    }

    fun monthDialog(): Dialog {
        val now = Calendar.getInstance()
        val firstYear = firstDate.take(4).toIntOrNull() ?: year
        val firstMonth = if (firstYear == year) firstDate.drop(5).take(2).toIntOrNull() ?: 1 else 1
        val lastMonth = if (year == now.get(Calendar.YEAR)) now.get(Calendar.MONTH) + 1 else 12
        val months = (firstMonth..lastMonth).toList()
        val names = DateFormatSymbols(Locale.US).months
        return AlertDialog.Builder(context)
            .setTitle(year.toString())
            .setItems(months.map { "${names[it - 1]} $year" }.toTypedArray()) { _, which ->
                listener?.onMonthSelect(String.format(Locale.US, "%d-%02d", year, months[which]))
            }
            .create()
    }
}
