/*
 * Sign-in click callback that hands off to the activity's loginConfirmValidation.
 */
package com.callazo.novel.ui.composeActivity

class SignInClickAction(private val activity: LoginComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.loginConfirmValidation()
    }
}
