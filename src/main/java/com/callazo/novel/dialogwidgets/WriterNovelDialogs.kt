/*
 * Each public call builds and shows its own dialog or popup menu and reports the writer's choice
 * through one OnClickListener; until setOnClickListener is called, choices are dropped. The
 * language and status pickers map a tapped label to a parallel array of codes. The novel menu
 * routes by item id. Publishing chains a date picker into a time picker before it reports. The
 * text from publishDialog arrives in the btnType slot, so the listener receives publish results in
 * a different shape from the others.
 */
package com.callazo.novel.dialogwidgets

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import com.callazo.novel.ui.activity.WriterChapterReportActivity
import java.util.Calendar
import java.util.Locale

/**
 * The writer's choices, each handed to the listener as (btnType, value): "save"/"later" before
 * leaving unsaved changes, "language" and "status" with the new code, "un_publish" and "delete" for
 * the novel, and publishing a chapter as (author thought, schedule date or "").
 */
class WriterNovelDialogs(private val context: Context) {

    interface OnClickListener {
        fun onClickListener(btnType: String, value: String)
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun updateConfirmDialog() {
        AlertDialog.Builder(context)
            .setTitle("Save changes?")
            .setMessage("You have changes that are not saved yet.")
            .setPositiveButton("Save") { _, _ -> listener?.onClickListener("save", "") }
            .setNegativeButton("Later") { _, _ -> listener?.onClickListener("later", "") }
            .show()
    }

    /**
     * The names and codes are parallel arrays; picking index 1, "Bahasa Melayu", reports
     * ("language", "ms").
     */
    fun updateLanguage() = choose("Language", "language", arrayOf("English", "Bahasa Melayu", "Bahasa Indonesia"), arrayOf("en", "ms", "id"))

    /**
     * "Series" reports "S" and "Completed" reports "C".
     */
    fun updateStatus() = choose("Status", "status", arrayOf("Series", "Completed"), arrayOf("S", "C"))

    /** The novel's menu: its unlock report, unpublishing (when published) and deleting. */
    fun menuPopUp(view: View, title: String, titleId: String, publishStatus: String) {
        val menu = PopupMenu(context, view)
        menu.menu.add(0, 0, 0, "Unlock report")
        // Unpublish is added only when publishStatus is "P". The ids, not the menu positions, pick
        // the branch below, so a missing item 1 shifts nothing.
        if (publishStatus == "P") menu.menu.add(0, 1, 1, "Unpublish")
        menu.menu.add(0, 2, 2, "Delete")
        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                0 -> context.startActivity(
                    Intent(context, WriterChapterReportActivity::class.java).putExtra("title_id", titleId).putExtra("title", title)
                )
                // Unpublish reports the fixed code "DF" as its value, not the titleId.
                1 -> listener?.onClickListener("un_publish", "DF")
                else -> AlertDialog.Builder(context)
                    .setTitle("Delete $title?")
                    .setMessage("The novel and all its chapters will be deleted.")
                    .setPositiveButton("Delete") { _, _ -> listener?.onClickListener("delete", titleId) }
                    .setNegativeButton("Cancel", null)
                    .show()
            }
            // Returning true marks the click as handled.
            true
        }
        menu.show()
    }

    /** Publishing a chapter: the author's thought (prefilled with thought), now or at a chosen date and time. */
    fun publishDialog(thought: String) {
        val input = EditText(context)
        input.hint = "Author's thought (optional)"
        // The field is prefilled with the given thought, and both publish paths trim its text
        // before reporting.
        input.setText(thought)
        AlertDialog.Builder(context)
            .setTitle("Publish chapter")
            .setView(input)
            .setPositiveButton("Publish now") { _, _ -> listener?.onClickListener(input.text.toString().trim(), "") }
            .setNeutralButton("Schedule") { _, _ -> schedule(input.text.toString().trim()) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The date picker opens on today, and the time picker opens at the current time in 24-hour
     * mode. The date picker's month is zero-based, hence month + 1; for example, month 2 and hour
     * 9 print as "03" and "09". Seconds are always "00".
     */
    private fun schedule(thought: String) {
        val now = Calendar.getInstance()
        DatePickerDialog(context, { _, year, month, day ->
            TimePickerDialog(context, { _, hour, minute ->
                val date = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", year, month + 1, day, hour, minute)
                // This fires only after both pickers are confirmed; cancelling either picker
                // reports nothing.
                listener?.onClickListener(thought, date)
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * The tapped index is used in both arrays, so names and codes must keep the same length and
     * order.
     */
    private fun choose(title: String, btnType: String, names: Array<String>, codes: Array<String>) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(names) { _, which -> listener?.onClickListener(btnType, codes[which]) }
            .show()
    }
}
