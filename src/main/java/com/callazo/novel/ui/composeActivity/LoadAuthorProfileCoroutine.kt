/*
 * A suspend block that copies the latest author profile from an observed State into the activity's
 * Compose state: the profile itself, the blocked flag, the dialog user info and the follower
 * count.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callazo.novel.data.model.AuthorProfileModel
import kotlinx.coroutines.CoroutineScope

class LoadAuthorProfileCoroutine(
    private val state: State<AuthorProfileModel?>,
    private val activity: AuthorProfileComposeActivity,
    private val authorProfileState: MutableState<AuthorProfileModel?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Does nothing while the observed profile is still null.
        state.value?.let { data ->
            authorProfileState.value = data
            activity.isBlocked.value = data.data?.isBlocked
                ?: false
            data.data?.user?.let {
                activity.dialogs.setUserInfo(
                    userInfo = it,
                )
            }
            // A missing count defaults to "0", which toInt turns into 0.
            val followers = data.data?.numberOfFollowers ?: "0"
            activity.numberOfFollowers.intValue =
                followers.toInt()
        }
    }
}
