/*
 * Runs a one-time account setup screen: it fetches the user's library bookmarks, renews the login,
 * re-sends the bookmarks, and then opens the main screen. onCreate checks the network and calls
 * settingUp, which starts the bookmark request for a logged-in user and draws the Compose UI. The
 * LiveData observers in initObservables then chain each response to the next request. The bookmark
 * list gathered in newBookmarks is shared between the library step and the login step, and the
 * finishConfigure state decides what the UI shows. A failed library or login response switches the
 * screen to a failure message with a Skip link, which after confirmation logs the user out and
 * continues.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.callazo.novel.R
import com.callazo.novel.data.model.ExtendLoginRequest
import com.callazo.novel.data.model.UpdateBookmarksRequest
import com.callazo.novel.data.response.NovelsItem
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.newviewmodel.HomeViewModel
import com.callazo.novel.ui.viewmodel.LibraryViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.NetworkStatusChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import app.prefs.UserPrefs

/**
 * Screen state lives in Compose state fields that the setContent tree reads, so assigning them
 * from observers or callbacks redraws the screen.
 */
class SettingUpComposeActivity: BaseComposeActivity() {
    /**
     * inject() resolves lazily from Koin, so each view model is created only when settingUp or an
     * observer first uses it.
     */
    private val configViewModel: HomeViewModel by inject()
    private val viewModel: LibraryViewModel by inject()

    override fun initObservables() {
        viewModel.libraryResponse.observe(this) {

            // Any status other than SUCCESS, including ERROR, leads to the failure state.
            when (it.status) {
                "SUCCESS" -> {
                    // A null or empty list skips mapping but still renews the login, so the login
                    // observer finds nothing to upload.
                    if (!it.novelsList.isNullOrEmpty()) {
                        // Mapping must come before extendLogin so that the login observer sees the
                        // bookmarks and chooses to upload them.
                        mapBookmark(it.novelsList)
                        extendLogin()
                    } else {
                        extendLogin()
                    }
                }
                "ERROR" -> {
                    failedToUpdate()
                }
                else -> {
                    failedToUpdate()
                }
            }
        }

        // A null response is ignored, and only statusCode 1000 counts as success; any other code
        // fails the setup.
        configViewModel.extendLoginResponse.observe(this) {
            if (it != null) {
                if (it.statusCode == "1000") {
                    // Stores the renewed session. Missing nested values become null for the image
                    // and tokens, empty strings for the names and id, and false for the
                    // subscription flag.
                    UserPrefs.profilePic = it.data?.user?.profileImg
                    UserPrefs.accessToken = it.data?.accessToken
                    UserPrefs.oldAccessToken = it.data?.oldAccessToken
                    UserPrefs.userName = it.data?.user?.username ?: ""
                    UserPrefs.displayName = it.data?.user?.displayName ?: ""
                    UserPrefs.isSubscribed = it.data?.user?.isSubscribed ?: false
                    UserPrefs.userId = it.data?.user?.encodedId.orEmpty()
                    UserPrefs.loginWith = "N"
                    // Example: two library novels yield two requests, so the upload runs and the
                    // main screen opens from the updateBookmarkList observer instead of here.
                    if (newBookmarks.isNotEmpty()) {
                        updateBookmark()
                    } else {
                        enterMainActivity()
                    }
                } else {
                    failedToUpdate()
                }
            }
        }

        // Only a non-empty reply opens the main screen; an empty list leaves the waiting screen as
        // it is.
        configViewModel.updateBookmarkList.observe(this) {
            if (it.isNotEmpty()) {
                enterMainActivity()
            }
        }
    }

    /**
     * Wraps LottieAnimation so that the caller supplies the progress; the lambda returns the value
     * captured at this recomposition.
     */
    @Composable
    fun AnimatedPreloader(modifier: Modifier=Modifier, composition: LottieComposition?, progress: Float) {
        LottieAnimation(
            composition = composition,
            progress = {
                progress
            },
            modifier = modifier
        )
    }

    /**Function to failed to update*/
    private fun failedToUpdate() {
        // Waits 2000 ms on the main dispatcher before writing the state, so the configure
        // animation stays visible briefly before the failure UI appears.
        CoroutineScope(Dispatchers.Main).launch {
            delay(2000)
            finishConfigure.intValue = -1
        }
    }

    /**
     * Upload payload, built by mapBookmark and sent by updateBookmark. Whether it is empty decides
     * if the login observer uploads it or enters the main screen directly.
     */
    private val newBookmarks = arrayListOf<UpdateBookmarksRequest>()
    // 0 while configuring, 1 when finished, -1 when the configuration failed
    private val finishConfigure =  mutableIntStateOf(0)
    private val tag = SettingUpComposeActivity::class.java.simpleName
    /**
     * Set to true by the Skip link, and set to false by either dialog button or by dismissal.
     */
    private val showWarningDialog = mutableStateOf(false)


    /**
     * Draws nothing unless showWarningDialog is true; confirming skips setup and logs out through
     * enterMainActivity(true).
     */
    @Composable
    fun WarningDialog() {
        if (showWarningDialog.value) {
            AlertDialog(
                onDismissRequest = { showWarningDialog.value = false },
                confirmButton = {
                    Button(onClick = {
                        showWarningDialog.value = false
                        enterMainActivity(true)
                    },
                        colors = ButtonDefaults.buttonColors(
                            Color.Transparent
                        )) {
                        Text(text = stringResource(id = R.string.yes), fontSize = 13.sp, style = TextStyle(
                            fontFamily = MaterialTheme.typography.titleSmall.fontFamily
                        )
                        )
                    }
                },
                dismissButton = {
                    Button(onClick = {
                        showWarningDialog.value = false
                    },
                        colors = ButtonDefaults.buttonColors(
                            Color.Transparent
                        )) {
                        Text(text = stringResource(id = R.string.no), fontSize = 13.sp, style = TextStyle(
                            fontFamily = MaterialTheme.typography.titleSmall.fontFamily
                        ))
                    }
                },
                title = { Text(text = "Warning", fontSize = 24.sp, style = MaterialTheme.typography.titleMedium) },
                text = { Text(
                    modifier = Modifier.padding(),
                    textAlign = TextAlign.Justify,
                    text =
                        "If you skip setting up your account, your bookmarks will be lost forever !\n\n Are you sure you want to skip it ?",
                    fontSize = 16.sp,
                ) },
                containerColor = Color.White,
            )

        }
    }

    /**Function to enter main activity*/
     fun enterMainActivity(skip: Boolean = false) {
        // Skipping clears the stored session before moving on.
        if (skip) {
            UserPrefs.logout()
        }
        // extendLoginInfo ends up true whether setup succeeded or was skipped.
        if (!UserPrefs.extendLoginInfo) {
            UserPrefs.extendLoginInfo = true
        }
        // Leaves the failure state, so the waiting text and animation show until the activity
        // closes.
        finishConfigure.intValue = 1

        AnalyticsEvents.sendLoginEvent("np")
        startActivity(Intent(this, MainComposeActivity::class.java))
        // finish removes this screen, so Back from the main screen does not return here.
        finish()
    }

    /**Function to request the extend login*/
    private fun extendLogin() {
        // A missing access token is sent as an empty string; the reply arrives through
        // extendLoginResponse.
        val params = ExtendLoginRequest(
            UserPrefs.accessToken.orEmpty(),UserPrefs.fcmRegistrationId
        )

        configViewModel.extendLoginInfo(params)

    }

    private fun updateBookmark() {
        // Sends the whole accumulated list; the reply arrives through updateBookmarkList.
        configViewModel.updateBookmarks(newBookmarks)
    }

    /**Function to map library bookmarks to update requests*/
    private fun mapBookmark(novelsList: ArrayList<NovelsItem>?) {
        // A null list adds nothing. Each novel becomes one request, with an empty chapterId when
        // it is missing and pageNo as horizontal_bookmark. Entries are appended to any already in
        // the list.
        novelsList?.forEach { book ->
            val newObject =
                UpdateBookmarksRequest(chapterId = book.chapterId.orEmpty(), horizontal_bookmark = book.pageNo)
            newBookmarks.add(newObject)
        }
    }

    private fun settingUp() {
        // Only a logged-in user triggers the bookmark request, identified by the access token and
        // the device ANDROID_ID; otherwise nothing here starts the chain.
        if (UserPrefs.isUserLogIn())
            viewModel.getBookmarks(
                UserPrefs.accessToken,
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            )

        setContent {
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Box(modifier = Modifier.fillMaxSize()) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The spec depends on finishConfigure, so on failure the composition
                            // reloads with the fail animation; states 0 and 1 both show the
                            // configure animation.
                            val composition by rememberLottieComposition(
                                LottieCompositionSpec.RawRes(
                                    if (finishConfigure.intValue != -1) R.raw.lottie_configure else R.raw.lottie_fail
                                )
                            )
                            // IterateForever keeps the animation looping for as long as this
                            // content is shown.
                            val progress by animateLottieCompositionAsState(
                                composition,
                                iterations = LottieConstants.IterateForever
                            )
                            AnimatedPreloader(
                                modifier = Modifier.size(200.dp),
                                composition,
                                progress
                            )
                            CommonText(
                                text = if (finishConfigure.intValue != -1) stringResource(R.string.please_wait) else stringResource(R.string.msg_oh_no),
                                style = TextStyle(
                                    fontSize = 18.sp,
                                    fontFamily = FontFamily(Font(R.font.verdana))
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 16.dp, bottom = 8.dp)
                            )
                            CommonText(
                                text = if (finishConfigure.intValue != -1) stringResource(R.string.setting_up_your_account) else stringResource(R.string.please_restart_the_apps),
                                style = TextStyle(
                                    fontSize = 18.sp,
                                    fontFamily = FontFamily(Font(R.font.verdana))
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 16.dp)
                            )
                        }

                        // Sits inside the Box, so the dialog appears over the content when it is
                        // requested.
                        WarningDialog()
                        // The Skip link appears only in the failure state, pinned to the top-end
                        // corner, and zIndex keeps it above the column.
                        if (finishConfigure.intValue == -1) {
                            CommonText(
                                text = stringResource(R.string.skip),
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(top = 15.dp, end = 15.dp)
                                    .wrapContentSize()
                                    .zIndex(5f)
                                    .clickable {
                                        showWarningDialog.value = true
                                    },
                                style = TextStyle(
                                    color = colorResource(R.color.grey_99),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is removed here; LiveData observers registered with this activity as owner stop with
     * its lifecycle.
     */
    override fun removeObservables() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The network check only logs or warns; settingUp below still runs in every case.
        val networkStatusChecker = NetworkStatusChecker(applicationContext)
        if (networkStatusChecker.isNetworkConnected()) {
            Log.e(tag, "isNetworkAvailable: TRUE")
            if (UserPrefs.isUserLogIn()) {
                Log.e(tag, "isUserLogIn: TRUE")
            } else {
                Log.e(tag, "isUserLogIn: FALSE")
            }
        } else {
            // The dialog cannot be cancelled, so the only way out is OK, which finishes the
            // activity.
            val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("No Internet Connection")
                .setMessage("You need to have Mobile Data or wifi to access this app. Press ok to Exit.")
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .setCancelable(false)
            dialogBuilder.show()
        }

        settingUp()
    }

}
