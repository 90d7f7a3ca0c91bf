/*
 * Binds the captured user info and novel list to navigateToNovelList, which gives a no-argument
 * callback that navigates when it is invoked.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.LoginUserInfo
import com.callazo.novel.data.model.NovelInfo
import kotlin.jvm.internal.Lambda

class NovelListNavigator(
    private val userInfo: LoginUserInfo,
    private val novelList: androidx.compose.runtime.snapshots.SnapshotStateList<NovelInfo>
) : Lambda<Unit>(0), () -> Unit {
    override operator fun invoke() {
        navigateToNovelList(userInfo, novelList)
    }
}
