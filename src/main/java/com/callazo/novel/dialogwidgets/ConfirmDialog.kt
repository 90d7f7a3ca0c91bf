/*
 * Each call to updateConfirmDialog builds a new AlertDialog and reports the tapped button through
 * the listener.
 */
package com.callazo.novel.dialogwidgets

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Asks whether to save changes before leaving: "save" or "later" goes to the listener. */
class ConfirmDialog(private val context: Context) {

    interface OnClickListener {
        fun onClickListener(btnType: String, value: String)
    }

    /**
     * This is null until setOnClickListener is called, and the safe calls drop any tap made before
     * then.
     */
    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun updateConfirmDialog() {
        // The value is always "", so only btnType tells the choices apart; dismissing the dialog
        // with back or an outside tap reports nothing.
        AlertDialog.Builder(context)
            .setTitle("Save changes?")
            .setMessage("You have changes that are not saved yet.")
            .setPositiveButton("Save") { _, _ -> listener?.onClickListener("save", "") }
            .setNegativeButton("Later") { _, _ -> listener?.onClickListener("later", "") }
            .show()
    }
}
