package com.callazo.novel.ui.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Shares a text: shareOn(0) lets the user pick any app, 1 sends it to Facebook, 2 to WhatsApp and
 * 3 opens an e-mail with title as the subject. When the chosen app is not installed the user is told
 * so.
 */
class ShareDialog(private val context: Context, private val title: String, private val content: String) {

    fun shareOn(target: Int) {
        val intent = when (target) {
            1 -> sendIntent().setPackage("com.facebook.katana")
            2 -> sendIntent().setPackage("com.whatsapp")
            3 -> Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, content)
            else -> Intent.createChooser(sendIntent(), title)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No app found to share with", Toast.LENGTH_SHORT).show()
        }
    }

    private fun sendIntent() = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, title)
        .putExtra(Intent.EXTRA_TEXT, content)
}
