/*
 * Click action that passes straight to the activity's publishChapter call and holds no state of
 * its own.
 */
package com.callazo.novel.ui.composeActivity

internal class PublishAction(private val activity: EditNovelComposeActivity) :  () -> Unit{
    override fun invoke() {
        activity.publishChapter()
    }
}
