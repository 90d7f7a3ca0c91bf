/*
 * Builds the Jetpack Compose settings screen. SettingScreen saves the given Context and
 * AccountViewModel into file-level variables, then renders SettingContent inside a Scaffold.
 * SettingContent stacks cards whose bodies come from the lambdas in SettingScreenComposables. It
 * shows the account and log-out cards only while the user is logged in, and hides them once the
 * view model's logout response reports status "1000". Language selection runs through the shared
 * setupLang flag: clicking a language row sets it, a dialog shows while it is true, and picking an
 * option or dismissing clears it. Most click handlers read mContext or mViewModel, so
 * SettingScreen must compose before any of them run.
 */
package com.callazo.novel.ui.screen

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.model.AppSettings
import com.callazo.novel.ui.newviewmodel.AccountViewModel
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Divider
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.callazo.novel.ui.common.CommonHorizontalDivider
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.RecommendationsRow
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.composeActivity.AccSettingsComposeActivity
import com.callazo.novel.ui.composeActivity.WalletComposeActivity
import com.callazo.novel.util.AnalyticsEvents
import android.content.Intent
import android.net.Uri

/**
 * Holds the Context from the most recent SettingScreen call. Click handlers in every composable
 * here read it. Being lateinit, any access before SettingScreen has run throws
 * UninitializedPropertyAccessException.
 */
private lateinit var mContext: Context
/**
 * Holds the view model from the most recent SettingScreen call. The logout, language, share,
 * update, cache and help actions all go through it, so it must be assigned before those handlers
 * fire.
 */
private lateinit var mViewModel: AccountViewModel
/**
 * File-level state that decides whether a language dialog is visible. It is created outside
 * remember, so one instance is shared by every composable in this file and outlives any single
 * composition. Any composable that reads .value during composition recomposes when another one
 * sets it.
 */
private var setupLang = mutableStateOf(false)

/**
 * Opts this composable in to Material3 APIs carrying the experimental marker.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingScreen(context: Context, viewModel: AccountViewModel) {
    // These assignments run during composition, so every recomposition refreshes the globals with
    // the latest arguments before any child composable or click handler reads them.
    mContext = context
    mViewModel = viewModel
    // The Scaffold measures the top bar and passes the remaining inset as paddingValues.
    // SettingContent applies it to its scrolling column so the first card is not drawn under the
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(text = stringResource(id = R.string.setting)) })
        }
    ) { paddingValues ->
        SettingContent(paddingValues)
    }
}

/**
 * Wraps an ExpandCollapseCategory in a white, elevated card, titled with the account string and
 * holding two entries.
 */
@Composable
fun AccountManagementCategory() {
    Card(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 4.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white)),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
        // Only the change-password entry receives an onClick, which hands the stored mContext to
        // changePasswordActivity. The edit-account entry is built with its title alone.
        ExpandCollapseCategory(
            title = stringResource(id = R.string.my_account),
            content = listOf(
                CategoryContent(stringResource(id = R.string.edit_account)),
                CategoryContent(
                    stringResource(id = R.string.change_password),
                    onClick = { changePasswordActivity(mContext) }),
            )
        )
    }
}

/**
 * Same card layout as the account category, holding push-notification and language entries.
 */
@Composable
fun AppSettingsCategory() {
    Card(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 4.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white)),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
        // The language entry only sets setupLang to true. Any composable reading the flag, such as
        // LanguageDialog, then shows its dialog on the next recomposition.
        ExpandCollapseCategory(
            title = stringResource(id = R.string.app_settings),
            content = listOf(
                CategoryContent(stringResource(id = R.string.push_notification)),
                CategoryContent(
                    stringResource(id = R.string.language),
                    onClick = { setupLang.value = true }),
            )
        )
    }
}

/**
 * Same card layout, listing license, terms, privacy, FAQ and version entries.
 */
@Composable
fun InformationCategory() {
    Card(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 4.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white)),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
        // Terms and privacy each construct a fresh CustomTabUtils from mContext on every click.
        // FAQ calls faqActivity. The license and version-info entries get no click handler.
        ExpandCollapseCategory(
            title = stringResource(id = R.string.information),
            content = listOf(
                CategoryContent(stringResource(R.string.license)),
                CategoryContent(
                    stringResource(id = R.string.terms_service),
                    onClick = { CustomTabUtils(mContext).tabService() }),
                CategoryContent(
                    stringResource(id = R.string.privacy_policy),
                    onClick = { CustomTabUtils(mContext).tabPrivacy() }),
                CategoryContent(stringResource(R.string.faq), onClick = { faqActivity(mContext) }),
                CategoryContent(stringResource(R.string.version_info)),
            )
        )
    }
}

/**
 * Renders a log-out card whose whole surface is clickable.
 */
@Composable
fun LogOut() {
    // Clicking anywhere on the card calls mViewModel.logout(). SettingContent's effect reacts to
    // the view model's logoutResponse.
    Card(
        modifier = Modifier
            .padding(vertical = 8.dp, horizontal = 4.dp)
            .clickable { mViewModel.logout() },
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white)),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
        Text(
            text = stringResource(id = R.string.logout),
            style = MaterialTheme.typography.titleMedium
        )
    }
}

// Language Dialog
@Composable
fun LanguageDialog() {
    // Reading setupLang.value here subscribes this composable to the flag. Setting it elsewhere
    // recomposes this function and adds or removes the dialog.
    if (setupLang.value) {
        // Back press and outside taps both route to onDismissRequest, which only clears the flag.
        // Dismissing never changes the language.
        Dialog(
            onDismissRequest = { setupLang.value = false },
            DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
        ) {
            Surface(
                Modifier
                    .padding(16.dp)
                    .clip(RoundedCornerShape(8.dp)),
                color = colorResource(id = R.color.white)
            ) {
                // Centers the title, the description, the radio row and the confirm button
                // vertically in one column.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.pick_lang),
                        color = colorResource(id = R.color.black),
                        fontFamily = FontFamily(Font(R.font.notosanstc_medium)),
                        fontSize = 14.sp
                    )
                    Text(
                        text = stringResource(id = R.string.description_lang),
                        textAlign = TextAlign.Center,
                        color = colorResource(id = R.color.LightGrey),
                        fontFamily = FontFamily(Font(R.font.notosanstc_regular)),
                        fontSize = 14.sp,
                        modifier = Modifier.padding(vertical = 8.dp)
                    )
                    // Holds two radio buttons, each followed by its label.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Selected when AppSettings stores "0". On click, LanguageUtils saves "0".
                        // The activity is then finished and restarted with its own intent, which
                        // recreates the screen under the new setting. The cast throws
                        // ClassCastException if mContext is not an Activity. The flag is cleared
                        // last.
                        RadioButton(
                            selected = AppSettings.getLanguage(mContext) == "0",
                            onClick = {
                                LanguageUtils(mContext).changeLanguage("0")
                                (mContext as Activity).finish()
                                mContext.startActivity((mContext as Activity).intent)
                                setupLang.value = false
                            },
                            colors = RadioButtonDefaults.colors(
                                selectedColor = colorResource(id = R.color.berkeleyBlue),
                                unselectedColor = colorResource(id = R.color.LightGrey),
                                disabledUnselectedColor = colorResource(id = R.color.LightGray),
                                disabledSelectedColor = colorResource(id = R.color.black)
                            )
                        )
                        // The negative x offset of 16dp pulls the label left, toward its radio
                        // button.
                        Text(
                            text = stringResource(id = R.string.tc),
                            color = colorResource(id = R.color.black),
                            fontFamily = FontFamily(Font(R.font.notosanstc_regular)),
                            fontSize = 14.sp,
                            modifier = Modifier.offset(x = (-16).dp),
                        )
                        // Mirrors the first option with code "1": it is selected when AppSettings
                        // stores "1", saves that code on click, and restarts the activity the same
                        // way.
                        RadioButton(
                            selected = AppSettings.getLanguage(mContext) == "1",
                            onClick = {
                                LanguageUtils(mContext).changeLanguage("1")
                                (mContext as Activity).finish()
                                mContext.startActivity((mContext as Activity).intent)
                                setupLang.value = false
                            },
                            colors = RadioButtonDefaults.colors(
                                selectedColor = colorResource(id = R.color.berkeleyBlue),
                                unselectedColor = colorResource(id = R.color.LightGrey),
                                disabledUnselectedColor = colorResource(id = R.color.LightGray),
                                disabledSelectedColor = colorResource(id = R.color.black)
                            )
                        )
                        // Label for the "1" option, shifted left by 16dp like the first label.
                        Text(
                            text = stringResource(id = R.string.sc),
                            color = colorResource(id = R.color.black),
                            fontFamily = FontFamily(Font(R.font.notosanstc_regular)),
                            fontSize = 14.sp,
                            modifier = Modifier.offset((-16).dp),
                        )
                    }
                    // Confirm only closes the dialog. The language has already been saved and the
                    // activity restarted when a radio button was clicked.
                    Button(
                        onClick = { setupLang.value = false },
                        modifier = Modifier
                            .width(270.dp)
                            .padding(top = 24.dp),
                        colors = ButtonDefaults.buttonColors(colorResource(id = R.color.berkeleyBlue)),
                        shape = RoundedCornerShape(4.dp)
                    ) {
                        Text(
                            text = stringResource(id = R.string.confirm),
                            fontFamily = FontFamily(Font(R.font.notosanstc_medium)),
                            fontSize = 14.sp,
                            maxLines = 1,
                            color = colorResource(id = R.color.white)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out the scrollable card column and owns the login and logout state for the screen.
 */
@Composable
fun SettingContent(paddingValues: PaddingValues) {
    // Seeded once from UserPrefs.isUserLogIn() when first composed. remember keeps the value
    // across recompositions, so a login made elsewhere is not picked up while this stays composed.
    // The logout effect below is the only code that changes it.
    var isLogin by remember { mutableStateOf(UserPrefs.isUserLogIn()) }
    // Collects the view model's flow only while the lifecycle is at least STARTED, recomposing on
    // each new value.
    val logoutResponse by mViewModel.logoutResponse.collectAsStateWithLifecycle()

    // The effect restarts whenever logoutResponse changes to an unequal value. An equal value does
    // not rerun it.
    LaunchedEffect(key1 = logoutResponse) {
        // A null response survives the nullable cast, and the safe call turns the comparison
        // false. A non-null value that is not a BaseModel throws ClassCastException here.
        val response = logoutResponse as BaseModel<*>?
        if (response?.statusCode == "1000") {
            // Setting isLogin to false removes both the account card and the log-out card on the
            // next recomposition.
            isLogin = false
            // Runs only after the "1000" check passes, so the view model's logoutAction follows a
            // matching response and never an earlier one.
            mViewModel.logoutAction()
        }
    }

    // The grey background fills the whole area behind the cards and the padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.grey_f0f0f3))
    ) {

        // This is the dialog that opens from the language row in lambda7. It uses default
        // DialogProperties, so back press and outside taps dismiss it through onDismissRequest.
        // Its body is the lambda4 card holding the lambda3 option list.
        if (setupLang.value) Dialog(onDismissRequest = { setupLang.value = false }, content = SettingScreenComposables.lambda4)
        // verticalScroll comes before both paddings, so the padding sits inside the scroll
        // container and scrolls with the cards.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {

            // The account card (settings, wallet, subscriptions) appears only while isLogin is
            // true.
            if (isLogin) Card(content = SettingScreenComposables.lambda6)

            // The language and app-action card is always shown, logged in or not.
            Card(content = SettingScreenComposables.lambda7)

            // The help, community and about card is always shown.
            Card(content = SettingScreenComposables.lambda8)

            // Shown only while logged in. Clicking the whole card calls logout, and the effect
            // above then clears isLogin.
            if (isLogin) Card(modifier = Modifier.clickable { mViewModel.logout() }, content = SettingScreenComposables.lambda5)

            // Leaves 50dp of empty space after the last card at the bottom of the scroll.
            Spacer(modifier = Modifier.height(50.dp))

        }
    }
}

// Composable lambdas used by the settings screen.
object SettingScreenComposables {

    /**
     * Top bar titled with the account-settings string.
     */
    internal val lambda1: @Composable (() -> Unit) = @Composable {
        TopBar(stringResource(R.string.account_settings))
    }

    /**
     * Renders SettingContent with whatever padding the caller passes.
     */
    internal val lambda2: @Composable (PaddingValues) -> Unit = { paddingValues ->
        SettingContent(paddingValues)
    }

    /**
     * Builds the language list used in the dialog body. It shows a heading, then rows for English,
     * Indonesian and Malay. Each row sends its code to the view model and closes the dialog. A
     * check image marks the row whose code equals UserPrefs.languageCode.
     */
    internal val lambda3: @Composable (ColumnScope.() -> Unit) = {
        Spacer(
            Modifier
                .height(10.dp)
        )
        CommonText(
            text = stringResource(id = R.string.select_language),
            style = TextStyle(
                color = colorResource(id = R.color.black_3a3a3c),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            ),
            modifier = Modifier
                .fillMaxWidth()
        )
        Spacer(
            Modifier
                .height(10.dp)
        )
        Row(
            Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .clickable {
                    // The code is handed to the view model first, then the flag is cleared, so the
                    // dialog closes only after the request is made.
                    mViewModel.setupLanguage("en")
                    setupLang.value = false
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all remaining width, which pushes the check image to the
            // row's end.
            CommonText(
                text = stringResource(id = R.string.english),
                style = TextStyle(
                    color = colorResource(id = R.color.black_3a3a3c),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                ),
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
            )
            // languageCode is read directly during composition, so the mark moves only when this
            // content recomposes. Each pick closes the dialog, and reopening it composes the rows
            // again and rereads the value.
            if (UserPrefs.languageCode == "en") {
                Image(
                    painter = painterResource(id = R.drawable.okay_btn),
                    contentDescription = "Okay",
                    modifier = Modifier.size(30.dp)
                )
            }
        }
        Divider()
        Row(
            Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .clickable {
                    // Sends "id" and closes the dialog, like the English row.
                    mViewModel.setupLanguage("id")
                    setupLang.value = false
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommonText(
                text = stringResource(id = R.string.bhasa_indonesia),
                style = TextStyle(
                    color = colorResource(id = R.color.black_3a3a3c),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                ),
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
            )
            // Shows the check mark only when the stored code is exactly "id".
            if (UserPrefs.languageCode == "id") {
                Image(
                    painter = painterResource(id = R.drawable.okay_btn),
                    contentDescription = "Okay",
                    modifier = Modifier.size(30.dp)
                )
            }
        }
        Divider()
        Row(
            Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .clickable {
                    // Sends "ms" and closes the dialog.
                    mViewModel.setupLanguage("ms")
                    setupLang.value = false
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommonText(
                text = stringResource(id = R.string.bhasa_malay),
                style = TextStyle(
                    color = colorResource(id = R.color.black_3a3a3c),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                ),
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
            )
            // Shows the check mark only when the stored code is exactly "ms".
            if (UserPrefs.languageCode == "ms") {
                Image(
                    painter = painterResource(id = R.drawable.okay_btn),
                    contentDescription = "Okay",
                    modifier = Modifier.size(30.dp)
                )
            }
        }
    }

    /**
     * Wraps the lambda3 list in the same white, elevated card style used on the screen. This gives
     * the dialog its rounded, shadowed surface.
     */
    internal val lambda4: @Composable (() -> Unit) = {
        Card(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white)),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp),
            content = lambda3
        )
    }

    /**
     * Centered red log-out text. The click is handled by the card that SettingContent wraps around
     * it, not by the text.
     */
    internal val lambda5: @Composable (ColumnScope.() -> Unit) = {
        CommonText(
            text = stringResource(id = R.string.log_out),
            color = colorResource(R.color.red_ee4037),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(10.dp)
        )
    }

    /**
     * Account card body with three full-width rows separated by thin dividers. Each row logs an
     * analytics select event before navigating.
     */
    internal val lambda6: @Composable (ColumnScope.() -> Unit) = {
        CommonText(
            text = stringResource(id = R.string.account_settings),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // The analytics event is sent before startActivity, so it is recorded even if
                    // the launch then fails.
                    AnalyticsEvents.sendSelectEvent("btn_click", "Account Settings")
                    // Starts the account settings activity as an explicit intent built from the
                    // stored mContext.
                    mContext.startActivity(
                        Intent(
                            mContext,
                            AccSettingsComposeActivity::class.java
                        )
                    )
                }
                .padding(10.dp)
        )
        CommonHorizontalDivider(
            color = colorResource(id = R.color.grey_f5),
            thickness = 1.dp
        )
        CommonText(
            text = stringResource(id = R.string.my_wallet),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // Logs "My Wallet" and then starts the wallet activity the same way.
                    AnalyticsEvents.sendSelectEvent("btn_click", "My Wallet")
                    mContext.startActivity(
                        Intent(
                            mContext,
                            WalletComposeActivity::class.java
                        )
                    )
                }
                .padding(10.dp)
        )
        CommonHorizontalDivider(
            color = colorResource(id = R.color.grey_f5),
            thickness = 1.dp
        )
        CommonText(
            text = stringResource(id = R.string.my_subscriptions),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // After logging, this fires an ACTION_VIEW intent with a fixed URI.
                    // startActivity throws ActivityNotFoundException if no installed app can
                    // handle it.
                    AnalyticsEvents.sendSelectEvent("btn_click", "My Subscription")
                    mContext.startActivity(
                        Intent(
                            Intent.ACTION_VIEW
                        ).setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=premium_30d&package=com.callazo.novel"))
                    )
                }
                .padding(10.dp)
        )
    }

    /**
     * Holds the language row with its current value, the recommend row with RecommendationsRow
     * below it, the check-updates row and the clear-cache row.
     */
    internal val lambda7: @Composable (ColumnScope.() -> Unit) = {
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // Setting the flag makes SettingContent show its language dialog on the next
                    // recomposition.
                    setupLang.value = true
                }
                .padding(10.dp)
        ) {
            // weight(1f) lets the label take the free width, leaving the current language name
            // wrap-sized at the end.
            CommonText(
                text = stringResource(id = R.string.language),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
            )
            // Maps the stored code to a display name. "ms" shows the Malay string and "id" the
            // Indonesian one. Any other value, including an unset or unexpected code, falls
            // through to English. For example, "fr" displays the English string.
            CommonText(
                text = stringResource(
                    id = when (UserPrefs.languageCode) {
                        "ms" -> {
                            R.string.bhasa_malay
                        }

                        "id" -> {
                            R.string.bhasa_indonesia
                        }

                        else -> {
                            R.string.english
                        }
                    }
                ),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = colorResource(id = R.color.grey_c7c7cc),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                ),
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
            )
        }
        CommonHorizontalDivider(
            color = colorResource(id = R.color.grey_f5),
            thickness = 1.dp
        )
        CommonText(
            text = stringResource(id = R.string.recommend_to_friends),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // Sharing is delegated to the view model's shareDialog.
                    mViewModel.shareDialog()
                }
                .padding(10.dp)
        )
        RecommendationsRow(Arrangement.Start)
        CommonHorizontalDivider(
            color = colorResource(id = R.color.grey_f5),
            thickness = 1.dp
        )
        CommonText(
            text = stringResource(id = R.string.check_updates),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // The update check runs entirely in the view model, and this screen shows no
                    // result of its own.
                    mViewModel.checkUpdateAvailable()
                }
                .padding(10.dp)
        )
        CommonHorizontalDivider(
            color = colorResource(id = R.color.grey_f5),
            thickness = 1.dp
        )
        CommonText(
            text = stringResource(id = R.string.clear_cache),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // Cache clearing is delegated to the view model with no confirmation step
                    // here.
                    mViewModel.clearCache()
                }
                .padding(10.dp)
        )
    }

    /**
     * Card body with help, community and about-us rows. Each row forwards its click straight to
     * the matching view-model method.
     */
    internal val lambda8: @Composable (ColumnScope.() -> Unit) = {
        CommonText(
            text = stringResource(id = R.string.help),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // Calls help() on the view model.
                    mViewModel.help()
                }
                .padding(10.dp)
        )
        CommonHorizontalDivider(
            color = colorResource(id = R.color.grey_f5),
            thickness = 1.dp
        )
        CommonText(
            text = stringResource(id = R.string.community),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // Calls community() on the view model.
                    mViewModel.community()
                }
                .padding(10.dp)
        )
        CommonHorizontalDivider(
            color = colorResource(id = R.color.grey_f5),
            thickness = 1.dp
        )
        CommonText(
            text = stringResource(id = R.string.about_us),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // Calls aboutUs() on the view model.
                    mViewModel.aboutUs()
                }
                .padding(10.dp)
        )
    }
}
