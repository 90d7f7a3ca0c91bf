/*
 * The profile tab keeps its host context, nav controller and last loaded user in top-level
 * variables that the plain navigation functions at the end of the file read. ProfileScreen sets
 * the context and controller on every composition. LoginUserProfile stores the user each time it
 * composes, so the follower list opens with current ids. Each navigation helper goes through
 * start, which does nothing until a context has been set.
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import app.prefs.UserPrefs
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import com.callazo.novel.data.model.FollowingUserInfo
import com.callazo.novel.data.model.LoginUserInfo
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.data.model.UserProfileDataResp
import com.callazo.novel.ui.activity.FollowersActivity
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.common.NonLoginUserProfile
import com.callazo.novel.ui.common.ShareDialog
import com.callazo.novel.ui.common.customClickable
import com.callazo.novel.ui.composeActivity.AccSettingsComposeActivity
import com.callazo.novel.ui.composeActivity.AuthorProfileComposeActivity
import com.callazo.novel.ui.composeActivity.InsightComposeActivity
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.composeActivity.MyNovelsComposeActivity
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.ui.composeActivity.RewardsComposeActivity
import com.callazo.novel.ui.composeActivity.SettingComposeActivity
import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity
import com.callazo.novel.ui.composeActivity.TopUpComposeActivity
import com.callazo.novel.ui.composeActivity.WalletComposeActivity
import com.callazo.novel.ui.newviewmodel.AccountViewModel3

/**
 * The profile tab's state, read by its holder pieces (ProfileScreenComposables, NovelListItemContent,
 * NavigateToCollectionAction...). Set each time ProfileScreen composes.
 */
internal val insightComingSoon = mutableStateOf(false)
/**
 * Assigned by ProfileScreen on each composition and read by the collection navigation.
 */
internal var navController: NavHostController? = null
/**
 * The activity hosting ProfileScreen. Every start-based navigation and the share dialog depend on
 * it being set.
 */
internal var profileContext: Context? = null
/**
 * The user from the last successful profile response, or null before one arrives.
 * navigateToFollowerList reads its ids.
 */
private var profileUser: LoginUserInfo? = null

@Composable
fun ProfileScreen(
    appComposeActivity: MainComposeActivity,
    viewModel: AccountViewModel3,
    navController: NavHostController,
    appState: NPAppState
) {
    // Re-assigned on each composition, so the helpers always use the current host activity.
    profileContext = appComposeActivity
    // Fully qualified so that it writes the top-level variable rather than this function's
    // parameter of the same name.
    com.callazo.novel.ui.screen.navController = navController
    val counter = viewModel.counter.collectAsStateWithLifecycle()
    // A logged-in user's profile is loaded at first and again on each counter bump ("log_in",
    // "refresh_profile"); the counter goes back to 0 when the effect leaves.
    DisposableEffect(counter.value) {
        // A logged-out user triggers no profile request, but the counter-reset disposable is still
        // returned.
        if (UserPrefs.isUserLogIn()) viewModel.getUserProfile()
        CounterResetDisposable(viewModel)
    }
    // Read during composition to choose between the logged-in profile item and the guest item.
    val loggedIn = UserPrefs.isUserLogIn()
    LazyColumn(modifier = Modifier.fillMaxSize().background(colorResource(R.color.grey_f0f0f3))) {
        if (loggedIn) {
            // A fresh AdRequest is built each time this composes and is passed on to the banner.
            item(content = ProfileItemContent(viewModel, AdRequest.Builder().build()))
        } else {
            item { NonLoginUserProfile() }
        }
        item { Column(content = ProfileScreenComposables.lambda_6) }
    }
    // A top-level flag, so any holder piece can open this dialog by setting insightComingSoon.
    if (insightComingSoon.value) {
        AlertDialog(
            onDismissRequest = HideInsightComingSoon,
            confirmButton = ProfileScreenComposables.lambda_2,
            dismissButton = ProfileScreenComposables.lambda_3,
            title = ProfileScreenComposables.lambda_4,
            text = ProfileScreenComposables.lambda_5
        )
    }
}

@Composable
internal fun LoginUserProfile(viewModel: AccountViewModel3, adRequest: AdRequest) {
    // Shows nothing beyond the fallbacks until a response arrives.
    val response = viewModel.userProfileResponse.collectAsStateWithLifecycle()
    val balance = viewModel.walletBalance.collectAsStateWithLifecycle()
    // Only the status "1000" yields data. Any other status, or no response yet, leaves data null.
    val data = response.value?.takeIf { it.statusCode == "1000" }?.data as UserProfileDataResp?
    profileUser = data?.user
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        // A tap anywhere on the avatar and name row opens the account settings.
        Row(
            modifier = Modifier.fillMaxWidth().customClickable { headerNavigation() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            LoadImage(
                imageUrl = data?.user?.profileImg,
                modifier = Modifier.size(64.dp).clip(CircleShape),
                placeholderType = 1
            )
            Column(modifier = Modifier.padding(start = 12.dp)) {
                // Falls back to the name stored in the preferences until the profile loads.
                CommonText(text = data?.user?.displayName ?: UserPrefs.displayName)
                // Counts show as "0" until data arrives. The whole line opens the follower list.
                CommonText(
                    text = stringResource(R.string.followers) + " " + (data?.numberOfFollowers ?: "0") + "  " +
                        stringResource(R.string.following) + " " + (data?.numberOfFollowings ?: "0"),
                    modifier = Modifier.customClickable(onClick = NavigateToFollowerList)
                )
            }
        }
        // Wallet, top up and rewards, in NavigateByIndex's order
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
            listOf(
                stringResource(R.string.my_wallet) + ": " + balance.value,
                stringResource(R.string.topUp),
                stringResource(R.string.rewards)
            ).forEachIndexed { index, text ->
                CommonText(
                    text = text,
                    modifier = Modifier.weight(1f).customClickable(onClick = NavigateByIndex(index))
                )
            }
        }
        // The following, novels and collections rows appear only after a successful profile
        // response.
        if (data != null) {
            ItemListTitleWithDescription(
                title = stringResource(R.string.following),
                viewAll = NavigateToFollowerList
            )
            // The lists are converted to snapshot-state lists at this point, during composition.
            LazyRow(content = FollowingRowContent(data.followingUserList.toMutableStateList()))
            ItemListTitleWithDescription(
                title = stringResource(R.string.my_novels),
                viewAll = NovelListNavigator(data.user, data.novelList.toMutableStateList())
            )
            LazyRow(content = NovelListRowContent(data.novelList.toMutableStateList()))
            ItemListTitleWithDescription(
                title = stringResource(R.string.my_collections),
                viewAll = { navController?.let { navigateToCollection(it) } }
            )
            // Items are addressed by position: items passes each index to CollectionItemContent.
            val collections = data.collectionList
            LazyRow {
                items(collections.size, itemContent = CollectionItemContent(collections))
            }
        }
        // The banner is shown whether or not the profile has loaded.
        AdMobBanner(adRequest = adRequest, adUnitId = stringResource(R.string.banner_ad_unit_id))
    }
}

@Composable
internal fun FollowingUsers(user: FollowingUserInfo?) {
    // Opens the followed user's author profile, with their encoded id under "id". Does nothing
    // while no context is set.
    Column(
        modifier = Modifier.width(72.dp).padding(4.dp).customClickable {
            profileContext?.let {
                it.startActivity(
                    Intent(it, AuthorProfileComposeActivity::class.java)
                        .putExtras(bundleOf("id" to user?.encodedId))
                )
            }
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LoadImage(imageUrl = user?.profileImg, modifier = Modifier.size(56.dp).clip(CircleShape), placeholderType = 1)
        // Falls back from display name to username to empty text, on a single line.
        CommonText(text = user?.displayName ?: user?.username ?: "", maxLines = 1)
    }
}

@Composable
internal fun CollectionItem(novel: NovelInfo) {
    // Opens the novel's details page, with its encoded id under "novel_uuid".
    Column(
        modifier = Modifier.width(100.dp).padding(4.dp).customClickable {
            profileContext?.let {
                it.startActivity(
                    Intent(it, NovelDetailsComposeActivity::class.java)
                        .putExtras(bundleOf("novel_uuid" to novel.encodedId))
                )
            }
        }
    ) {
        LoadImage(imageUrl = novel.coverPage, modifier = Modifier.size(92.dp, 128.dp).clip(RoundedCornerShape(6.dp)))
        // The title is capped at two lines under the 92x128 cover.
        CommonText(text = novel.title ?: "", maxLines = 2)
    }
}

@Composable
internal fun OthersItem(icon: Int, text: String) {
    // Emits two elements with no container of their own, so the caller's layout decides how they
    // are arranged.
    Image(painter = painterResource(id = icon), contentDescription = text, modifier = Modifier.size(24.dp))
    CommonText(text = text, maxLines = 1)
}

/**
 * The shared launcher for the helpers below. The extras are optional and are added only when
 * given.
 */
private fun start(activity: Class<*>, extras: android.os.Bundle? = null) {
    profileContext?.let { context ->
        context.startActivity(Intent(context, activity).apply { extras?.let { putExtras(it) } })
    }
}

/** The profile header opens the account settings. */
internal fun headerNavigation() = start(AccSettingsComposeActivity::class.java)

/**
 * Before a successful profile response, profileUser is null and both the id and the name extras go
 * out as null.
 */
internal fun navigateToFollowerList() = start(
    FollowersActivity::class.java,
    bundleOf(
        "userId" to profileUser?.encodedId,
        "display_name" to profileUser?.displayName,
        "own_profile" to true
    )
)

internal fun navigateToSettings() = start(SettingComposeActivity::class.java)

internal fun navigateToSubscription() = start(SubscriptionComposeActivity::class.java)

internal fun navigateToInsight() = start(InsightComposeActivity::class.java)

internal fun navigateToWallet() = start(WalletComposeActivity::class.java)

/**
 * Opens the coin top-up screen.
 */
internal fun navigateToTopUp() = start(TopUpComposeActivity::class.java)

internal fun navigateToRewards() = start(RewardsComposeActivity::class.java)

/** The user's own collections are the library tab. */
internal fun navigateToCollection(navController: NavHostController) =
    navController.navigate("library")

/**
 * The "type" extra is "N", and the list name is the novels_by string formatted with the user's
 * display name.
 */
internal fun navigateToNovelList(userInfo: LoginUserInfo, list: List<NovelInfo>) = start(
    MyNovelsComposeActivity::class.java,
    bundleOf(
        "userName" to userInfo.displayName,
        "userId" to userInfo.encodedId,
        "type" to "N",
        "list_name" to profileContext?.getString(R.string.novels_by, userInfo.displayName)
    )
)

/**
 * Does nothing before ProfileScreen has set the context. Otherwise it builds a share dialog with
 * the app name and share message and calls shareOn(0).
 */
internal fun shareNovelPlus() {
    profileContext?.let {
        ShareDialog(it, it.getString(R.string.app_name), it.getString(R.string.share_msg_1)).shareOn(0)
    }
}
