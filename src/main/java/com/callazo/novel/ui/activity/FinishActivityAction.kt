/*
 * Clears forceUpdate, then closes this activity and those below it sharing its affinity.
 */
package com.callazo.novel.ui.activity

class FinishActivityAction(private val activity: NovelReadingActivity) : Function0<Unit> {
    override fun invoke() {
        activity.forceUpdate.value = false
        activity.finishAffinity()
    }
}
