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
import com.callazo.novel.ui.newviewmodel.AccountViewModel

/**
 * Set by SettingScreen on every composition and read by the other composables in this file.
 * Reading either one before SettingScreen has run throws UninitializedPropertyAccessException.
 */
private lateinit var mContext: Context
private lateinit var mViewModel: AccountViewModel
/**
 * Top-level state, so it lives for the whole process rather than one screen instance. It is
 * cleared after a language change so the restarted activity does not open the dialog again.
 */
private var setupLang = mutableStateOf(false)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingScreen(context: Context, viewModel: AccountViewModel) {
    // These must be assigned before SettingContent composes, because its children read them from
    // their click handlers.
    mContext = context
    mViewModel = viewModel
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(text = stringResource(id = R.string.setting)) })
        }
    ) { paddingValues ->
        SettingContent(paddingValues)
    }
}

@Composable
fun AccountManagementCategory() {
    Card(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 4.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white)),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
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

@Composable
fun AppSettingsCategory() {
    Card(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 4.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white)),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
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

@Composable
fun InformationCategory() {
    Card(
        modifier = Modifier.padding(vertical = 8.dp, horizontal = 4.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white)),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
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

@Composable
fun LogOut() {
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
    // Nothing is drawn while the flag is false. Back press, a tap outside the dialog, or Confirm
    // all clear it.
    if (setupLang.value) {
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
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // This ordering makes the new language take effect. The preference is
                        // stored first, then the activity is finished and restarted with its own
                        // intent so resources load again. mContext must be an Activity, or the
                        // cast throws ClassCastException.
                        RadioButton(
                            selected = UserPrefs.getLanguage() == "0",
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
                        Text(
                            text = stringResource(id = R.string.tc),
                            color = colorResource(id = R.color.black),
                            fontFamily = FontFamily(Font(R.font.notosanstc_regular)),
                            fontSize = 14.sp,
                            modifier = Modifier.offset(x = (-16).dp),
                        )
                        RadioButton(
                            selected = UserPrefs.getLanguage() == "1",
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
                        Text(
                            text = stringResource(id = R.string.sc),
                            color = colorResource(id = R.color.black),
                            fontFamily = FontFamily(Font(R.font.notosanstc_regular)),
                            fontSize = 14.sp,
                            modifier = Modifier.offset((-16).dp),
                        )
                    }
                    // Confirm only closes the dialog. The language has already been applied when a
                    // radio button was tapped.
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

@Composable
fun SettingContent(paddingValues: PaddingValues) {
    // UserPrefs is read only when this state is first remembered. After that, only a successful
    // logout changes it.
    var isLogin by remember { mutableStateOf(UserPrefs.isUserLogIn()) }
    val logoutResponse by mViewModel.logoutResponse.collectAsStateWithLifecycle()

    // Keyed on logoutResponse, so this runs again each time the flow emits a different value. Only
    // statusCode "1000" counts as a completed logout; a null or any other code leaves the screen
    // as it is.
    LaunchedEffect(key1 = logoutResponse) {
        // The cast lets a null value pass through. A value of any other type throws
        // ClassCastException here.
        val response = logoutResponse as BaseModel?
        if (response?.statusCode == "1000") {
            isLogin = false
            // isLogin is cleared before the view model's follow-up action, so the account card and
            // logout card drop out on the next recomposition.
            mViewModel.logoutAction()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.grey_f0f0f3))
    ) {

        // Placed inside the Box so the dialog can appear over the settings list whenever setupLang
        // turns true.
        LanguageDialog()
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {

            // Account management is shown only to a logged-in user, and so is the logout card
            // below.
            if (isLogin) AccountManagementCategory()

            AppSettingsCategory()

            InformationCategory()

            if (isLogin) LogOut()

            // Keeps the last card from sitting flush against the bottom edge when the list is
            // scrolled to the end.
            Spacer(modifier = Modifier.height(50.dp))

        }
    }
}
