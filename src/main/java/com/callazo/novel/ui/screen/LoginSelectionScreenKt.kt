/*
 * Builds a sign-in choice screen that links the view model's login flows to the UI. It collects
 * three response flows from the view model. When a response carries status "1000", it turns that
 * response into a LoginEvent. The screen shows a back button, a header, three sign-in cards and a
 * terms footer in one scrolling list. Each card's click goes through loginAs, which sends the view
 * model an event. For Google it first registers a result launcher, and the view model's later
 * responses return here through the effects.
 */
package com.callazo.novel.ui.screen

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.CommonTextWithLink
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.composeActivity.ArticleComposeActivity
import com.callazo.novel.ui.composeActivity.LoginComposeActivity
import com.callazo.novel.ui.newviewmodel.LoginViewModel
import com.callazo.novel.util.AnalyticsEvents
import app.menu.LoginEvent

@Composable
fun LoginSelectionScreen(activityBind : Activity, paddingValues: PaddingValues, mViewModel: LoginViewModel) {

    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. The
    // values start as whatever the flows currently hold, which may be null.
    val googleLoginResponse = mViewModel.suspendGoogleLoginResponse.collectAsStateWithLifecycle()
    val facebookLoginResponse = mViewModel.suspendFacebookLoginResponse.collectAsStateWithLifecycle()
    val suspendDeviceTokenResponse = mViewModel.suspendDeviceTokenResponse.collectAsStateWithLifecycle()

    // The effect is keyed on the response value, so it runs again only when a new value arrives. A
    // null value or any status other than "1000" is ignored, and "F" marks the provider as
    // Facebook.
    LaunchedEffect(key1 = facebookLoginResponse.value) {
        facebookLoginResponse.value?.let {
            if (it.statusCode == "1000") {
                mViewModel.handleEvent(LoginEvent.ThirdPartyLoginSuccess(it.data, "F"))
            }
        }
    }

    // This is the same handling as Facebook, but the success event is tagged "G".
    LaunchedEffect(key1 = googleLoginResponse.value) {
        googleLoginResponse.value?.let {
            if (it.statusCode == "1000") {
                mViewModel.handleEvent(LoginEvent.ThirdPartyLoginSuccess(it.data, "G"))
            }
        }
    }

    // A successful device-token response passes the activity on so the view model can continue its
    // next step.
    LaunchedEffect(key1 = suspendDeviceTokenResponse.value) {
        suspendDeviceTokenResponse.value?.let {
            if (it.statusCode == "1000") {
                mViewModel.handleEvent(LoginEvent.DeviceTokenReady(activityBind))
            }
        }
    }

    // getString may return null, and the !! on the next line would then throw NullPointerException
    // during composition.
    val deviceId = Settings.Secure.getString(activityBind.contentResolver, Settings.Secure.ANDROID_ID)
    // Both events are sent from the composable body, not from an effect, so they are sent again
    // every time this function recomposes.
    mViewModel.handleEvent(LoginEvent.AndroidIdReady(deviceId!!, activityBind))
    mViewModel.handleEvent(LoginEvent.ScreenOpened(activityBind))

    val dispatcher = LocalOnBackPressedDispatcherOwner.current
    // This cast throws ClassCastException if the composition's context is not an Activity, such as
    // a wrapped context.
    val activity = LocalContext.current as Activity
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // The width is an eighth of the screen width in dp and is used below as a horizontal padding
    // unit. For example, 360dp gives 45, so the header text gets 90dp padding on each side.
    val width = screenWidth / 8

    LazyColumn(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(colorResource(id = R.color.grey_f0f0f3))
    ) {
        item {
            Icon(
                Icons.Default.ArrowBack,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
                    .clickable(onClick = { dispatcher?.onBackPressedDispatcher?.onBackPressed() })
                    .size(24.dp)
                    .zIndex(5f),
                tint = Color.Black
            )

            Spacer(modifier = Modifier.height(40.dp))

            // This centres the fixed 302x218dp illustration across the full width.
            Box(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(), contentAlignment = Alignment.Center) {
                LoadImage(
                    painter = painterResource(R.drawable.login_book),
                    modifier = Modifier
                        .width(302.dp)
                        .height(218.dp)
                )
            }

            Column(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = (width * 2).dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally) {
                CommonText(
                    stringResource(id = R.string.read_n_write_anytime_anywhere),
                    Color.Black,
                    MaterialTheme.typography.titleMedium.copy(fontSize = 24.sp),
                    TextAlign.Start,
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                )

                CommonText(
                    stringResource(id = R.string.enjoy_story_telling_exp),
                    colorResource(id = R.color.grey_9d9d9d),
                    MaterialTheme.typography.titleMedium.copy(fontSize = 14.sp, fontWeight = FontWeight.W400),
                    TextAlign.Start,
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                )
            }
        }

        // 0: phone or e-mail, 1: Google, 2: Facebook
        items(3) {
            // These defaults are the phone-or-e-mail card for index 0. The when below replaces
            // only the icon and label for indices 1 and 2, and the click action stays the same for
            // all three.
            var painterResource: Painter? = painterResource(R.drawable.ic_user)
            var stringResource: String = stringResource(R.string.use_phone_or_email)
            // The lambda captures the item index, so loginAs receives 0, 1 or 2 for this card.
            var clickAction: () -> Unit = { loginAs(it, activity, mViewModel) }

            when (it) {
                1 -> {
                    painterResource = painterResource(R.drawable.ic_google)
                    stringResource = stringResource(R.string.continue_with_google)
                }

                2 -> {
                    painterResource = painterResource(R.drawable.ic_facebook)
                    stringResource = stringResource(R.string.continue_with_facebook)
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
            // The card container uses the page's grey, while the white background modifier is
            // drawn behind it in the same 36dp rounded shape.
            val imageColor = CardDefaults.cardColors(containerColor = colorResource(R.color.grey_f0f0f3))
            Card(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(horizontal = 16.dp)
                    .background(Color.White, RoundedCornerShape(36.dp))
                    .clickable { clickAction.invoke() },
                shape = RoundedCornerShape(36.dp),
                colors = imageColor,
                elevation = CardDefaults.cardElevation(10.dp)
            ) {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp), horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {
                    // Every branch above assigns a non-null painter, so the icon and its 16dp gap
                    // are always shown.
                    painterResource?.let {
                        Image(
                            painter = it,
                            "User",
                            modifier = Modifier.size(25.dp)
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                    }

                    CommonText(
                        stringResource,
                        colorResource(id = R.color.grey_7f8489),
                        MaterialTheme.typography.titleMedium.copy(fontSize = 14.sp, fontWeight = FontWeight.Bold),
                        modifier = Modifier.wrapContentSize()
                    )
                }
            }
            // The 8dp spacers above and below each card add up to 16dp between neighbouring cards.
            Spacer(modifier = Modifier.height(8.dp))
        }

        item {
            Spacer(modifier = Modifier.height(16.dp))
            // The footer waits for 16dp of space after the last card.
            TncRow(activityBind)
        }
    }
}

/**
 * Shows the terms text with two links, and both open ArticleComposeActivity. The "request" extra
 * is 0 for terms and conditions and 1 for the privacy policy. Both links log the same analytics
 * event, so the two clicks look alike in analytics.
 */
@Composable
private fun TncRow(activityBind: Activity) {
    CommonTextWithLink(stringResource(R.string.login_tnc_pp), stringResource(
        R.string.term_condition
    ), {
        AnalyticsEvents.sendSelectEvent("btn_click", "sign_up_t&c")
        activityBind.startActivity(Intent(activityBind, ArticleComposeActivity::class.java).putExtra("request", 0))
    }, textAlign = TextAlign.Center, action2 = {
        AnalyticsEvents.sendSelectEvent("btn_click", "sign_up_t&c")
        activityBind.startActivity(Intent(activityBind, ArticleComposeActivity::class.java).putExtra("request", 1))
    }, linkedText2 = stringResource(R.string.privacy_policy))
}

/**
 * Maps a card index to a login event: 1 for Google, 2 for Facebook, and any other value, including
 * 0, for the phone or e-mail screen. The device id is read here so the Google callback can pass it
 * on.
 */
private fun loginAs(i: Int, activity: Activity, mViewModel: LoginViewModel) {
    val deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
    when (i) {
        1 -> {
            // The cast throws if the activity is not a ComponentActivity. A new launcher is
            // registered under the fixed key "googleSignIn" on every Google click.
            val registry = (activity as ComponentActivity).activityResultRegistry
            // This register overload takes no LifecycleOwner, so the callback stays registered
            // until unregister is called on the launcher.
            val googleSignInLauncher = registry.register(
                "googleSignIn",
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                result.data?.let { intent ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        // The task is taken from the intent only if the result has data and
                        // RESULT_OK. A cancelled or empty result sends nothing, and deviceId!!
                        // throws if the id was null.
                        val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
                        mViewModel.handleEvent(LoginEvent.GoogleSignInResult(task, deviceId!!))
                    }
                }
            }
            // The view model receives the launcher and becomes responsible for launching the
            // sign-in intent with it.
            mViewModel.handleEvent(LoginEvent.OpenGoogleLogin(googleSignInLauncher))
        }
        // Facebook login gets the activity directly, because no result launcher is set up here.
        2 -> mViewModel.handleEvent(LoginEvent.OpenFacebookLogin(activity))
        else -> mViewModel.handleEvent(LoginEvent.NavigateTo(LoginComposeActivity::class.java, activity))
    }
}
