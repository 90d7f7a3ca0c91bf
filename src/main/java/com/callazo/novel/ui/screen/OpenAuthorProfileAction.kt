/*
 * Opens the author's profile screen and passes the author's encoded id as the "id" extra.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callazo.novel.data.model.AuthorDetails
import com.callazo.novel.ui.composeActivity.AuthorProfileComposeActivity

internal class OpenAuthorProfileAction(val authorDetails: AuthorDetails, val context: Context?) : (() -> Unit) {
    override fun invoke() {
        val bundle = Bundle()
        bundle.putString("id", authorDetails.encodedId)
        // With a null context nothing starts, and the extra is null when encodedId is null.
        context?.startActivity(Intent(context, AuthorProfileComposeActivity::class.java).apply {
            putExtras(bundle)
        })
    }
}
