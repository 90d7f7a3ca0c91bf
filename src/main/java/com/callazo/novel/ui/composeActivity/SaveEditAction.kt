/*
 * Saves the edit only when inputField holds text; a null or empty field shows the given message as
 * a toast and leaves the dialog open.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.util.ToastUtils

class SaveEditAction(
    private val activity: EditNovelComposeActivity,
    private val msg: String
) : Function0<Unit> {
    override fun invoke() {
        if (activity.inputField.value.isNullOrEmpty()) {
            ToastUtils.showToast(this.msg)
        } else {
            activity.saveEdit()
            activity.showDialog.value = false
        }
    }
}
