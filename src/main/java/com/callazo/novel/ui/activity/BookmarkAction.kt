/*
 * Bookmarks through the reading screen's view model when the user is logged in, otherwise calls
 * navigateToPlayStore on the activity.
 */
package com.callazo.novel.ui.activity

import app.prefs.UserPrefs

class BookmarkAction(private val activity: NovelReadingActivity): Function0<Unit> {
    override fun invoke() {
        if (!UserPrefs.isUserLogIn()) {
            activity.navigateToPlayStore()
        } else {
            activity.viewModel.bookmarkNovel()
        }
    }
}
