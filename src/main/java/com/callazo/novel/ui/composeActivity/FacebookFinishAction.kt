/*
 * Click callback for the Facebook button; it simply finishes the login activity.
 */
package com.callazo.novel.ui.composeActivity

class FacebookFinishAction(private val activity: LoginComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
