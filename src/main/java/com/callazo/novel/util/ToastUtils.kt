/*
 * Shows short toasts with a custom layout near the bottom of the screen, taking text either
 * directly or as a string resource. The singleton keeps the last Toast it built. It captures
 * NovelApplication.context when the object is first used, so that context must be set by then.
 */
package com.callazo.novel.util

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.callazo.novel.R
import com.callazo.novel.ui.activity.NovelApplication

object ToastUtils {
    private val styleToast: Toast? = null
    private var toast: Toast? = null
    private val showToast = true
    val context: Context = NovelApplication.context



    fun showToast(resourceId: Int = 0) {
        showToast(context.getString(resourceId), true)
    }

    fun showToast(text: String?) {
        showToast(text, true)
    }

    // A new toast is created unless fullDuration is false and one already exists
    private fun showToast(text: String?, fullDuration: Boolean) {
        // Null or empty text shows nothing. The showToast flag is a constant true.
        if (!TextUtils.isEmpty(text) && showToast) {
            // Both public overloads pass true, so each call builds a fresh toast. The reuse branch
            // runs only when false is passed.
            if (fullDuration) {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            } else if (toast == null) {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            }
            // The layout is inflated on every call and replaces the toast's own view, so the text
            // shown is the one set on text_view.
            val view =
                View.inflate(context, R.layout.toast_default, null)
            (view.findViewById<View>(R.id.text_view) as TextView).text = text
            // The toast sits 150 pixels up from the bottom edge.
            toast!!.setGravity(Gravity.BOTTOM, 0, 150)
            toast!!.view = view
            toast!!.show()
        }
    }
}
