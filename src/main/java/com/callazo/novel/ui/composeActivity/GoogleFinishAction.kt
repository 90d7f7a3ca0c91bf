/*
 * Click callback for the Google button; it simply finishes the login activity.
 */
package com.callazo.novel.ui.composeActivity

class GoogleFinishAction(private val activity: LoginComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
