/*
 * Sets the activity's showCameraSheet state to true; this action never sets it back.
 */
package com.callazo.novel.ui.composeActivity

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

internal class ShowCameraSheetAction(private val activity: EditNovelComposeActivity) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.showCameraSheet.value = true
    }
}
