/*
 * Turns on the same shared dialog flag as the status action, but stores 1 in type instead of 0.
 */
package com.callazo.novel.ui.composeActivity

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

internal class ShowTypeDialogAction(private val activity: EditNovelComposeActivity) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.showDialog.value = true
        activity.type.intValue = 1
    }
}
