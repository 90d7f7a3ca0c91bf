/*
 * Opens the supporters screen for a novel and passes novelId as the "novel_id" extra.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.callazo.novel.ui.composeActivity.SupportersComposeActivity

class OpenSupportersAction(val context: Context?, val novelId: String?) :
    (() -> Unit) {
    override fun invoke() {
        // Nothing starts when context is null, and a null novelId still goes in as a null extra.
        context?.startActivity(Intent(context, SupportersComposeActivity::class.java).apply {
            putExtras(bundleOf("novel_id" to novelId))
        })
    }

}
