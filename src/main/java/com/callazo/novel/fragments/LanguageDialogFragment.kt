/*
 * Shows three language names; tapping one logs the choice and hands the matching locale code to
 * AppSession.
 */
package com.callazo.novel.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.callazo.novel.R
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.AppSession

/** The settings' language picker: the app restarts in the language chosen. */
class LanguageDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = arrayOf("English", "Bahasa Malaysia", "Bahasa Indonesia")
        // Kept index-aligned with names: tapping index 1 sends "Bahasa Malaysia" to analytics and
        // "ms" to changeLanguage, so the two arrays must change together.
        val codes = arrayOf("en", "ms", "id")
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.select_language)
            .setItems(names) { _, i ->
                AnalyticsEvents.sendSelectEvent("Change Language", names[i])
                AppSession.changeLanguage(codes[i], requireActivity())
            }
            .create()
    }
}
