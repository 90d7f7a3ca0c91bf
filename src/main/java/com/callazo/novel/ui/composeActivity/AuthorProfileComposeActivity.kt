/*
 * Shows a user's author profile in Compose. The user is the one whose id arrives in the launching
 * intent. onCreate asks the view model for the profile and collects the response as state. Once
 * authorData is filled, ProfileContent lays out the avatar, the counts, the follow/block button,
 * the about text, and rows of novels, collections and followed users. The follow, block and
 * follower-count flags are Compose state fields. The composables read them, and the observers in
 * initObservables flip them when the server answers with status "1000". Following happens at once,
 * while unfollowing and unblocking first go through FollowBlockDialog's confirmation.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import com.callazo.novel.data.model.AuthorProfileDataResp
import com.callazo.novel.data.model.AuthorProfileModel
import com.callazo.novel.data.model.AuthorRequest
import com.callazo.novel.data.model.FollowingUserInfo
import com.callazo.novel.data.model.LoginUserInfo
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.ui.activity.FollowersActivity
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonConfirmButton
import com.callazo.novel.ui.common.CommonHorizontalDivider
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.common.customClickable
import com.callazo.novel.ui.newviewmodel.AccountViewModel3
import com.callazo.novel.ui.screen.AdMobBanner
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.prefs.UserPrefs
import app.dialog.ProgressDialogs
import com.callazo.novel.data.newrepository.NetworkState
import unnamed.FollowBlockDialog

/**
 * The fields below are Compose state, so changes made by the LiveData observers redraw the button
 * and follower count without reloading the profile.
 */
class AuthorProfileComposeActivity : BaseComposeActivity() {
    /**
     * Injected lazily by Koin. Every request (profile, follow, block) and every response stream
     * used here goes through this one view model.
     */
    val mViewModel: AccountViewModel3 by viewModel()
    /**
     * Filled from the "id" extra in onCreate. It stays "" when the intent has no extras, and that
     * value is still passed to the dialog and the profile request.
     */
    var userId: String = ""
    /**
     * Seeded from the "blocked" extra and flipped by blockingResponse. While true,
     * FollowBlockButton shows Unblock no matter what isFollowing says.
     */
    var isBlocked = mutableStateOf(false)
    /**
     * Set true by the MoreVert icon in ProfileContent. It is cleared in bottomScaffold only after
     * the sheet has finished hiding.
     */
    var showBottomSheet = mutableStateOf(false)
    /**
     * Overwritten from each new profile response in ProfileContent, and toggled by
     * followingResponse and cleared by blockingResponse.
     */
    private var isFollowing = mutableStateOf(false)
    /**
     * Shown as the followers count in CenterInfo. The observers raise or lower it by one, so it
     * moves without a new profile request.
     */
    var numberOfFollowers = mutableIntStateOf(0)
    /**
     * Confirmation dialog for unfollow and unblock. FollowBlockButton writes its blockMode and
     * visible state, setContent composes its Dialog(), and its answer comes back through
     * onDialogClickAction.
     */
    val dialogs = FollowBlockDialog()
    /**
     * Used as the event category by navigateToCollections.
     */
    private val tag = AuthorProfileComposeActivity::class.java.simpleName


    /**
     * Type 0 undoes a block and any other type undoes a follow. These values come from
     * dialogs.blockMode as set in FollowBlockButton (0 while blocked, 1 while following). Passing
     * false means unblock or unfollow.
     */
    private val onDialogClickAction = object : FollowBlockDialog.OnDialogClickListener {
        override fun onUnFollowUnblock(type: Int, userId: String) {
            if (type == 0) {
                mViewModel.blockAction(false, userId)
            } else {
                mViewModel.followAction(false, userId)
            }
        }
    }

    /**
     * Registers observers with this activity as lifecycle owner. One progress dialog is created
     * here and reused for every network state change.
     */
    override fun initObservables() {
        val dialog = ProgressDialogs.progressDialog(this, "", "")
        // The dialog shows only for LOADING and is dismissed for every other state, so success and
        // error both close it.
        mViewModel.networkState.observe(this) { isLoading ->
            if (isLoading == NetworkState.LOADING) dialog.show() else dialog.dismiss()
        }

        // Toggles rather than reading a value from the response. This holds because
        // FollowBlockButton sends a follow only when not following, and an unfollow only from the
        // dialog when following. Example: following with 10 followers, an unfollow succeeds,
        // isFollowing becomes false and the count becomes 9.
        mViewModel.followingResponse.observe(this) {
            ToastUtils.showToast(it.message)
            // Only status "1000" changes state; for any other code the user sees just the toast
            // message.
            if (it.statusCode == "1000") {
                isFollowing.value = !isFollowing.value
                if (!isFollowing.value) {
                    numberOfFollowers.intValue = numberOfFollowers.intValue - 1
                } else {
                    numberOfFollowers.intValue = numberOfFollowers.intValue + 1
                }
                // Posts a plain string on the default EventBus, so subscribers taking that string
                // can refresh their follow lists.
                EventBus.getDefault().post("update_follow_list")
            }
        }

        // On success the block flag flips. Becoming blocked also clears the follow flag and, if the
        // viewer was following, takes one from the count. Unblocking changes neither. Both events
        // are posted because a block can also change the follow list.
        mViewModel.blockingResponse.observe(this) {
            ToastUtils.showToast(it.message)
            if (it.statusCode == "1000") {
                isBlocked.value = !isBlocked.value
                if (isBlocked.value) {
                    // This reads isFollowing before the next line clears it. Swapping the two
                    // lines would skip the decrement. Example: following with 5 followers, a block
                    // succeeds, and the count drops to 4.
                    if (isFollowing.value) numberOfFollowers.intValue = numberOfFollowers.intValue - 1
                    isFollowing.value = false
                }
                EventBus.getDefault().post("update_block_list")
                EventBus.getDefault().post("update_follow_list")
            }
        }

    }

    /**
     * Reads the extras, starts the profile request, builds the UI and attaches the dialog
     * listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extras are optional. Without them, userId stays "" and isBlocked stays false.
        if (intent.extras != null) {
            userId = intent.extras!!.getString("id", "")
            isBlocked.value = intent.extras!!.getBoolean("blocked", false)
        }

        // The dialog needs the author id so its confirmation can hand it back to
        // onUnFollowUnblock.
        dialogs.setAuthorId(userId)
        // The request starts before any UI exists. Its result reaches the UI only through
        // authorProfileResponse, collected below.
        mViewModel.getAuthorProfile(AuthorRequest(userId))
        setContent {
            // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED
            // and resumes from the latest value afterwards.
            val response = mViewModel.authorProfileResponse.collectAsStateWithLifecycle()
            val authorData = remember { mutableStateOf<AuthorProfileModel?>(null) }
            // The effect restarts, cancelling the previous run, every time the collected value
            // changes. LoadAuthorProfileCoroutine is built from the response, this activity and
            // the authorData holder, then invoked with the effect's coroutine scope.
            LaunchedEffect(response.value) {
                LoadAuthorProfileCoroutine(response, this@AuthorProfileComposeActivity, authorData)(this)
            }
            NovelplusandroidTheme {
                // Nothing of the profile is drawn while authorData is null. The sheet and dialog
                // are composed anyway, and their own visibility flags decide whether they appear.
                authorData.value?.let { ProfileContent(paddingValues = PaddingValues(0.dp), it) }
                bottomScaffold()
                dialogs.Dialog()
            }
        }
        // Routes the dialog's confirmation to onDialogClickAction, which always sends the undo
        // form (false) of blockAction or followAction.
        dialogs.setListener(onDialogClickAction)
    }

    /**
     * A Box lets the MoreVert icon overlay the top-right corner of the list. The whole profile is
     * a single LazyColumn item, so all its sections are composed together rather than lazily one
     * by one.
     */
    @Composable
    fun ProfileContent(paddingValues: PaddingValues, authorProfileModel: AuthorProfileModel) {
        // Set from the response once for each new response. It falls back to false when data or
        // the flag is missing.
        remember(authorProfileModel) { isFollowing.value = authorProfileModel.data?.isFollowing ?: false }
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxWidth()
        ) {
            LazyColumn(contentPadding = PaddingValues(10.dp)) {
                item {
                    AuthorProfileModel(authorProfileModel)
                }
            }
            // Opens the sheet with report and block, on another user's profile.
            if (authorProfileModel.data?.ownProfile != true) Icon(Icons.Default.MoreVert, stringResource(R.string.more_actions),
                Modifier.align(Alignment.TopEnd).padding(16.dp).clickable { showBottomSheet.value = true })
        }
    }

    /**
     * Lays out the profile sections in order: avatar, name with badge, counts, follow/block
     * button, then the subscribe banner and ad when they apply, then about, novels, collections
     * and followings, separated by dividers. A missing display name falls back to the
     * R.string.username text.
     */
    @Composable
    fun AuthorProfileModel(authorProfileModel: AuthorProfileModel) {
        val authorDetails = authorProfileModel.data?.user
        Box(modifier = Modifier.fillMaxWidth()) {
            LoadImage(
                authorDetails?.profileImg, modifier = Modifier
                    .size(80.dp)
                    .align(Alignment.Center)
                    .clip(CircleShape), placeholderType = 1
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommonText(
                authorDetails?.displayName ?: stringResource(R.string.username),
                modifier = Modifier.wrapContentWidth()
            )
            // The badge depends on the author's own flag and shows only when it is exactly true;
            // null hides it.
            if (authorProfileModel.data?.user?.isSubscribed == true) {
                Image(
                    painter = painterResource(R.drawable.ic_subscriber_badge),
                    contentDescription = "subscriber",
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .size(20.dp)
                )
            }
        }
        CenterInfo(authorProfileModel.data)
        CommonHorizontalDivider(colorResource(R.color.grey_f5), 6.dp)
        // The button is hidden only when ownProfile is true. A false or missing ownProfile shows
        // it.
        if (authorProfileModel.data?.ownProfile != true) {
            FollowBlockButton()
        }
        // This reads the app's stored UserPrefs.isSubscribed flag, not the author's flag checked
        // above. The banner, ad and divider appear only while it is false.
        if (!UserPrefs.isSubscribed) {
            SubscribeButton()
            // A new AdRequest is built every time this block recomposes.
            val adRequest = AdRequest.Builder().build()
            AdMobBanner(adRequest)
            CommonHorizontalDivider(colorResource(R.color.grey_f5), 6.dp)
        }
        AboutSection(authorProfileModel.data?.user?.about)
        CommonHorizontalDivider(colorResource(R.color.grey_f5), 1.dp)
        MyNovelsList(authorProfileModel.data)
        CommonHorizontalDivider(colorResource(R.color.grey_f5), 1.dp)
        MyCollectionsList(authorProfileModel.data)
        CommonHorizontalDivider(colorResource(R.color.grey_f5), 1.dp)
        MyFollowingList(authorProfileModel.data)
    }

    /**
     * Hosts the more-actions sheet. Its content is handed the same coroutine scope and sheet state
     * so it can drive the sheet.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun bottomScaffold() {
        val sheetState = rememberModalBottomSheetState()
        val scope = rememberCoroutineScope()
        if (showBottomSheet.value) {
            // The sheet exists only while showBottomSheet is true. On dismiss, the hide animation
            // runs first. The flag is cleared in invokeOnCompletion only if the sheet really ended
            // hidden, so an interrupted hide leaves it composed.
            ModalBottomSheet(
                onDismissRequest = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        if (!sheetState.isVisible) showBottomSheet.value = false
                    }
                },
                sheetState = sheetState
            ) {
                BottomSheetContent(scope, sheetState)
            }
        }
    }

    /**
     * The heading is always shown. A null about renders as an empty line under it.
     */
    @Composable
    fun AboutSection(about: String?) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.about_me),
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(bottom = 8.dp),
                color = colorResource(R.color.black_3a3a3c),
                fontSize = 20.sp,
                fontFamily = FontFamily(Font(R.font.roboto_bold))
            )
            Text(
                text = about ?: "",
                modifier = Modifier.align(Alignment.Start),
                color = colorResource(R.color.grey_77),
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            )
        }
    }

    /**
     * Shows the author's novels as a horizontal row, or a placeholder card when the list is null
     * or empty. Calling toString() on a null display name puts the text "null" in the title, while
     * the placeholder message uses "" instead.
     */
    @Composable
    fun MyNovelsList(data: AuthorProfileDataResp?) {
        val novelList = data?.novelList
        val userData = data?.user

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 16.dp)
        ) {
            ItemListTitle(
                titleName = stringResource(
                    R.string.novels_by, userData?.displayName.toString()
                ),
                actionClick = { navigateToNovelList(data) },
                isEmpty = novelList.isNullOrEmpty()
            )
            Spacer(modifier = Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth()) {
                val listState = rememberLazyListState()
                if (!novelList.isNullOrEmpty()) {
                    LazyRow(
                        state = listState,
                        contentPadding = PaddingValues(horizontal = 0.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // No key is given, so items are tracked by position.
                        items(novelList) { item ->
                            novelItem(item)
                        }
                    }
                } else {
                    // Placeholder card shown when the author has published nothing
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 15.dp)
                            .clip(MaterialTheme.shapes.medium)
                            .background(Color.White)
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .offset(0.dp, listState.firstVisibleItemScrollOffset.dp)
                            .padding(top = listState.firstVisibleItemScrollOffset.dp)
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CommonText(
                            stringResource(
                                R.string.has_no_published_content, userData?.displayName ?: ""
                            ),
                            colorResource(R.color.grey_77),
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_regular))
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Same layout as the novels row, but for the author's collection. Each card opens the novel
     * details screen.
     */
    @Composable
    fun MyCollectionsList(data: AuthorProfileDataResp?) {
        val collectionsList = data?.collectionList
        val userData = data?.user

        // Copies the list into a snapshot state list. The copy is rebuilt only when
        // collectionsList changes by equality, since remember compares keys with equals. A null or
        // empty source gives an empty copy.
        val listNovelInfo = remember(collectionsList) {
            mutableStateListOf<NovelInfo>().apply {
                if (!collectionsList.isNullOrEmpty()) addAll(collectionsList)
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 16.dp)
        ) {
            ItemListTitle(
                titleName = stringResource(
                    R.string.other_collections, userData?.displayName.toString()
                ), actionClick = { navigateToCollections(data) },
                isEmpty = collectionsList.isNullOrEmpty()
            )
            Spacer(modifier = Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth()) {
                // The row is always composed, even when empty. The placeholder below is drawn over
                // it in the same Box.
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 0.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(listNovelInfo) { item ->
                        collectionItem(item)
                    }
                }
                // Checks the copied list, while the title's isEmpty checks the source. Both agree
                // because the copy holds exactly the source's items.
                if (listNovelInfo.isEmpty()) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 15.dp)
                            .clip(MaterialTheme.shapes.medium)
                            .background(Color.White)
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CommonText(
                            stringResource(
                                R.string.has_not_add_anything_to_your_lib, userData?.displayName ?: ""
                            ),
                            colorResource(R.color.grey_77),
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_regular))
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the users this author follows. A null list becomes an empty list so the row is always
     * composed. The placeholder text is a fixed string that does not include the author's name.
     */
    @Composable
    fun MyFollowingList(authorProfileData: AuthorProfileDataResp?) {
        val followingLists = authorProfileData?.followingUserList
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 16.dp)
        ) {
            // View all opens the same followers screen as the counts in CenterInfo, passing the
            // author and the ownProfile flag.
            ItemListTitle(titleName = stringResource(R.string.Followings),
                actionClick = {
                    navigateToFollowerList(authorProfileData?.user, authorProfileData?.ownProfile == true)
                },
                isEmpty = followingLists.isNullOrEmpty()
            )
            Spacer(modifier = Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth()) {
                val listState = rememberLazyListState()
                LazyRow(
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 0.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(followingLists ?: emptyList<FollowingUserInfo>()) { item ->
                        followingUsers(item)
                    }
                }
                if (followingLists.isNullOrEmpty()) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 15.dp)
                            .clip(MaterialTheme.shapes.medium)
                            .background(Color.White)
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .offset(0.dp, listState.firstVisibleItemScrollOffset.dp)
                            .padding(top = listState.firstVisibleItemScrollOffset.dp)
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CommonText(
                            stringResource(R.string.dont_see_your_friends_on_np),
                            colorResource(R.color.grey_77),
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_regular))
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The title takes weight(1f), which pushes the View all link to the right edge. actionClick
     * may be null, and defaults to a no-op.
     */
    @Composable
    fun ItemListTitle(
        titleName: String, actionClick: (() -> Unit)? = {}, isEmpty: Boolean = false
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row {
                CommonText(
                    titleName,
                    colorResource(R.color.black_3a3a3c),
                    style = TextStyle(
                        fontSize = 20.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_bold))
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(top = 1.dp)
                )
                // When the section is empty, only the title is shown, with nothing to click.
                if (!isEmpty) {
                    // Wraps the nullable action so customClickable always gets a non-null lambda;
                    // a null action makes the click do nothing. It is keyed on actionClick, so
                    // each new lambda instance from a caller produces a new wrapper.
                    val onViewAllClick = remember(actionClick) { { actionClick?.invoke() ?: Unit } }
                    Row(
                        modifier = Modifier.customClickable(onClick = onViewAllClick)
                    ) {
                        CommonText(
                            stringResource(R.string.view_all),
                            colorResource(R.color.grey_77),
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_bold))
                            ),
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(top = 1.dp, end = 5.dp)
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.icon_arrow),
                            contentDescription = "Arrow",
                            modifier = Modifier
                                .size(12.dp)
                                .align(Alignment.CenterVertically),
                            tint = colorResource(R.color.grey_77)
                        )
                    }
                }
            }
        }
    }

    /**
     * One cell per followed user, 100dp wide, with an 80dp round avatar and a name of up to two
     * lines. A null user or name shows an empty name.
     */
    @Composable
    fun followingUsers(followingUserInfo: FollowingUserInfo?) {
        Column(
            modifier = Modifier
                .width(100.dp)
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            LoadImage(
                followingUserInfo?.profileImg, modifier = Modifier
                    .width(80.dp)
                    .height(80.dp)
                    .clip(CircleShape), placeholderType = 1
            )
            CommonText(
                followingUserInfo?.displayName ?: "",
                colorResource(R.color.black_3a3a3c),
                style = TextStyle(
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.roboto_regular))
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 2.dp),
                maxLines = 2
            )
        }
    }

    /**
     * A 320dp wide card: cover on the left, then title, author and description. Tapping it opens
     * NovelDetailsComposeActivity with "novel_id" set to the item's encodedId, which is null when
     * the item is null.
     */
    @Composable
    fun novelItem(novelItem: NovelInfo?) {
        val imageHeight = 200.dp
        // With IntrinsicSize.Min, the card's height comes from its children, so it is at least the
        // 200dp cover tall.
        Row(
            modifier = Modifier
                .clickable {
                    startActivity(
                        Intent(this@AuthorProfileComposeActivity, NovelDetailsComposeActivity::class.java).putExtras(
                            bundleOf("novel_id" to novelItem?.encodedId)
                        )
                    )
                }
                .width(320.dp)
                .height(IntrinsicSize.Min)
        ) {
            // Cover size is 200dp high and 200/3*2 ≈ 133.33dp wide, a 2:3 portrait ratio. The text
            // column gets the remaining 320 − 133.33 − 12 ≈ 174.67dp.
            LoadImage(
                novelItem?.coverPage, modifier = Modifier
                    .width(imageHeight / 3 * 2)
                    .height(imageHeight)
                    .clip(RoundedCornerShape(8.dp))
            )
            Column(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .weight(1f)
            ) {
                CommonText(
                    novelItem?.title ?: "",
                    colorResource(R.color.black_3a3a3c),
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_bold))
                    ),
                    modifier = Modifier.padding(top = 2.dp),
                    maxLines = 1
                )
                CommonText(
                    novelItem?.authorName ?: "",
                    colorResource(R.color.grey_99),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    ),
                    modifier = Modifier.padding(top = 2.dp),
                    maxLines = 1
                )
                // The description is capped at six lines. The title and author are capped at one
                // line each.
                CommonText(
                    novelItem?.description ?: "",
                    colorResource(R.color.grey_77),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .fillMaxWidth(), maxLines = 6
                )
            }
        }
    }

    /**
     * A narrower 160dp card for one collection entry. It uses the same ≈133.33×200dp cover and the
     * same NovelDetailsComposeActivity navigation as novelItem. Title and author are one line
     * each, ellipsized.
     */
    @Composable
    fun collectionItem(collectionItems: NovelInfo) {
        val coverPage = collectionItems.coverPage
        val imageHeight = 200.dp
        Column(
            modifier = Modifier
                .clickable {
                    startActivity(
                        Intent(this@AuthorProfileComposeActivity, NovelDetailsComposeActivity::class.java).putExtras(
                            bundleOf("novel_id" to collectionItems.encodedId)
                        )
                    )
                }
                .width(160.dp)
                .height(IntrinsicSize.Min)
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            LoadImage(
                coverPage, modifier = Modifier
                    .width(imageHeight / 3 * 2)
                    .height(imageHeight)
                    .clip(RoundedCornerShape(8.dp))
            )
            Column(modifier = Modifier.padding(top = 4.dp)) {
                CommonText(
                    collectionItems.title ?: "", colorResource(R.color.black_3a3a3c),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_bold))
                    ),
                    modifier = Modifier.padding(top = 0.dp),
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
                CommonText(
                    collectionItems.authorName ?: "", colorResource(R.color.grey_77),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    ),
                    modifier = Modifier.padding(top = 1.dp),
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
        }
    }

    /**
     * Three equal-weight columns for novels, followers and following. The novels and following
     * counts are strings shown straight from the response, falling back to "0". The followers
     * count comes from numberOfFollowers, so local follow and block results update it right away.
     */
    @Composable
    fun CenterInfo(data: AuthorProfileDataResp?) {
        Column(
            modifier = Modifier
                .padding(start = 12.dp, top = 12.dp, end = 12.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp)
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp)
                        .clickable { navigateToNovelList(data) }
                ) {
                    CommonText(
                        data?.numberOfNovels ?: "0",
                        style = TextStyle(
                            color = colorResource(R.color.black_3a3a3c),
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold))
                        )
                    )
                    CommonText(
                        stringResource(R.string.novels_text),
                        style = TextStyle(
                            color = Color.Gray.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_regular))
                        )
                    )
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp)
                        .clickable {
                            // The followers and following columns both open FollowersActivity with
                            // the same arguments.
                            navigateToFollowerList(data?.user, data?.ownProfile == true)
                        }
                ) {
                    CommonText(
                        numberOfFollowers.intValue.toString(),
                        style = TextStyle(
                            color = colorResource(R.color.black_3a3a3c),
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold))
                        )
                    )
                    CommonText(
                        stringResource(R.string.followers),
                        style = TextStyle(
                            color = Color.Gray.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_regular))
                        )
                    )
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp)
                        .clickable { navigateToFollowerList(data?.user, data?.ownProfile == true) }
                ) {
                    CommonText(
                        data?.numberOfFollowings ?: "0",
                        style = TextStyle(
                            color = colorResource(R.color.black_3a3a3c),
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold))
                        )
                    )
                    CommonText(
                        stringResource(R.string.following),
                        style = TextStyle(
                            color = Color.Gray.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_regular))
                        )
                    )
                }
            }
        }
    }

    /**
     * An orange banner row: a crown icon, a one-line message that takes the free width, and a 75dp
     * outlined box holding the uppercased "go" text.
     */
    @Composable
    fun SubscribeButton() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.orange_background))
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_crown_vip),
                contentDescription = null,
                modifier = Modifier
                    .size(35.dp)
                    .align(Alignment.CenterVertically)
            )
            CommonText(
                stringResource(R.string.go_premium_enjoy_ads_free_reading),
                colorResource(R.color.orange_text),
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp)
                    .align(Alignment.CenterVertically),
                maxLines = 1
            )
            Column(
                modifier = Modifier
                    .width(75.dp)
                    .padding(vertical = 2.dp)
                    .background(Color.Transparent, RoundedCornerShape(12.dp))
                    .border(2.dp, colorResource(R.color.orange_text), RoundedCornerShape(12.dp))
                    .align(Alignment.CenterVertically)
            ) {
                // uppercase() uses the default root locale rules on the localized string.
                CommonText(
                    stringResource(R.string.go).uppercase(),
                    colorResource(R.color.orange_text),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_bold))
                    ),
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .align(Alignment.CenterHorizontally),
                    maxLines = 1
                )
            }
        }
    }

    /**
     * Picks the label, action and colour from the current state, and blocked takes priority over
     * following. Example: with both true, the button reads Unblock and opens the dialog in mode 0.
     * In the plain Follow state, followAction(true) runs at once with no confirmation. Only the
     * undo actions go through the dialog, which answers via onDialogClickAction.
     */
    @Composable
    fun FollowBlockButton() {

        val buttonText = when {
            isBlocked.value -> stringResource(R.string.unblock)
            isFollowing.value -> stringResource(R.string.Following)
            else -> stringResource(R.string.follow)
        }

        // Each branch returns a lambda. Reading the state here subscribes this composable, so a
        // state change rebuilds the lambda to match the new label.
        val onClickAction: () -> Unit = when {
            isBlocked.value -> {
                {
                    // Mode 0 makes onUnFollowUnblock call blockAction(false, …). Setting visible
                    // afterwards shows the dialog with the mode already chosen.
                    dialogs.blockMode.intValue = 0
                    dialogs.visible.value = true
                }
            }

            isFollowing.value -> {
                {
                    // Mode 1 makes onUnFollowUnblock call followAction(false, …).
                    dialogs.blockMode.intValue = 1
                    dialogs.visible.value = true
                }
            }

            else -> {
                { mViewModel.followAction(true, userId) }
            }
        }

        // The two undo states are grey, and the follow state is green.
        val buttonColor = when {
            isBlocked.value || isFollowing.value -> colorResource(R.color.grey_77)
            else -> colorResource(R.color.green_custom1)
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            CommonConfirmButton(buttonText, onClickAction, buttonColor)
        }

    }

    /**
     * Detaches only the network-state observer. The follow and block observers were registered
     * with this activity as owner, so LiveData removes them when it is destroyed.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }

    /**
     * Opens the report screen for this profile's user, with an empty "id" and type 0.
     */
    fun navigateToReport() {
        startActivity(
            Intent(
                this,
                ReportComposeActivity::class.java
            ).putExtras(
                bundleOf("userId" to userId, "id" to "", "type" to 0)
            )
        )
    }

    /**
     * Sends the analytics event, then opens MyNovelsComposeActivity in list type "N". It runs even
     * when data is null, in which case the name and id extras are null. getString formats a null
     * name as "null" in list_name.
     */
    private fun navigateToNovelList(data: AuthorProfileDataResp?) {
        val userDetails = data?.user
        val novelList = data?.novelList
        AnalyticsEvents.sendSelectEvent("btn_click","My Novels")
        startActivity(
            Intent(this, MyNovelsComposeActivity::class.java).putExtras(
                bundleOf(
                    "userName" to userDetails?.displayName,
                    "userId" to userDetails?.encodedId,
                    "type" to "N",
                    "list_name" to getString(R.string.novels_by, userDetails?.displayName)
                )
            )
        )
    }

    /**
     * Opens the same screen in list type "C" for the author's collection. Unlike
     * navigateToNovelList, it does not navigate when the user is null; it only logs an error.
     */
    private fun navigateToCollections(data: AuthorProfileDataResp?) {
        val userDetails = data?.user
        AnalyticsEvents.sendEvent(tag, "Button Click", "User's Collections")
        if (userDetails != null) {
            startActivity(
                Intent(this, MyNovelsComposeActivity::class.java)
                    .putExtras(
                        bundleOf(
                            "userName" to userDetails.displayName,
                            "type" to "C",
                            "userId" to userDetails.encodedId,
                            "list_name" to getString(
                                R.string.other_collections,
                                userDetails.displayName
                            )
                        )
                    )
            )
        } else {
            Log.e("NavigateToCollections", "User or CollectionsListData is null")
        }
    }

    /**
     * putString accepts null, so a missing user still opens FollowersActivity, with null id and
     * name extras. The same "Following" analytics event is sent whether the followers or following
     * count was tapped.
     */
    private fun navigateToFollowerList(userData: LoginUserInfo?, mOwnProfile: Boolean) {
        AnalyticsEvents.sendSelectEvent("btn_click","Following")
        val bundle = Bundle()
        bundle.putString("userId", userData?.encodedId)
        bundle.putString("display_name", userData?.displayName)
        bundle.putBoolean("own_profile", mOwnProfile)
        startActivity(Intent(this, FollowersActivity::class.java).putExtras(bundle))
    }

}
