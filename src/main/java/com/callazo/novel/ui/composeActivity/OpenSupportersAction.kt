/*
 * Starts SupportersComposeActivity from the details activity, passing its novelId in the extras
 * under the key "novel_id".
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import androidx.core.os.bundleOf

class OpenSupportersAction(
    private val activity: NovelDetailsComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.startActivity(
            Intent(activity, SupportersComposeActivity::class.java)
                .putExtras(bundleOf("novel_id" to activity.novelId))
        )
    }
}
