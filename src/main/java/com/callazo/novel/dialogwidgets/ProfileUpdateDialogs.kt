/*
 * Each update call builds and shows a new AlertDialog around EditText fields made by field(), and
 * a Save tap calls the listener set through setProfileUpdateDialogListener. If no listener is set,
 * the result is lost. The single-field updates share askText, which trims the input and drops
 * blank values. Gender offers a fixed list of labels. The password form checks its fields itself
 * and shows a toast instead of calling back when a check fails.
 */
package com.callazo.novel.dialogwidgets

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Asks for a new value of one profile field; the value goes to the listener under the field's key.
 * A password change goes to it as (old password, new password).
 */
class ProfileUpdateDialogs(private val context: Context) {

    interface ProfileUpdateDialogListener {
        fun onUpdateProfile(key: String, value: String)
    }

    private var listener: ProfileUpdateDialogListener? = null

    fun setProfileUpdateDialogListener(listener: ProfileUpdateDialogListener) {
        this.listener = listener
    }

    /**
     * Multi-line text entry. Like the email, phone and name updates, it passes the caller's key
     * through askText unchanged.
     */
    fun updateAbout(key: String) = askText(key, "About me", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)

    fun updateEmail(key: String) = askText(key, "Email", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

    fun updatePhone(key: String) = askText(key, "Phone number", InputType.TYPE_CLASS_PHONE)

    fun updateName(key: String) = askText(key, "Display name", InputType.TYPE_CLASS_TEXT)

    fun updateGender(key: String) {
        // The callback value is the English label itself; for example, which = 1 reports "Female".
        val genders = arrayOf("Male", "Female")
        AlertDialog.Builder(context)
            .setTitle("Gender")
            .setItems(genders) { _, which -> listener?.onUpdateProfile(key, genders[which]) }
            .show()
    }

    /**
     * Here the callback's key slot carries the old password, not a field key.
     */
    fun updatePassword() {
        val password = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val old = field("Current password", password)
        val new = field("New password", password)
        val confirm = field("Confirm new password", password)
        val form = LinearLayout(context)
        form.orientation = LinearLayout.VERTICAL
        form.addView(old)
        form.addView(new)
        form.addView(confirm)
        AlertDialog.Builder(context)
            .setTitle("Change password")
            .setView(form)
            .setPositiveButton("Save") { _, _ ->
                when {
                    // The checks run in order, first that both are filled and then that they
                    // match. An empty confirm field fails the match check, and the passwords are
                    // not trimmed. The positive button still closes the dialog after a toast, so
                    // the user must open it again.
                    old.text.isEmpty() || new.text.isEmpty() -> toast("Please fill in both passwords.")
                    new.text.toString() != confirm.text.toString() -> toast("The new passwords do not match.")
                    else -> listener?.onUpdateProfile(old.text.toString(), new.text.toString())
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The title doubles as the field's hint. A blank or all-space value closes the dialog without
     * a callback.
     */
    private fun askText(key: String, title: String, inputType: Int) {
        val input = field(title, inputType)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                val value = input.text.toString().trim()
                if (value.isNotEmpty()) listener?.onUpdateProfile(key, value)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * inputType decides the keyboard and whether the text is masked, as with the password
     * variation.
     */
    private fun field(hint: String, inputType: Int) = EditText(context).also {
        it.hint = hint
        it.inputType = inputType
    }

    private fun toast(text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
