/*
 * Turns on the activity's shared dialog flag and stores 0 in type; the type-dialog action stores
 * 1.
 */
package com.callazo.novel.ui.composeActivity

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

internal class ShowStatusDialogAction(private val activity: EditNovelComposeActivity) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.showDialog.value = true
        activity.type.intValue = 0
    }
}
