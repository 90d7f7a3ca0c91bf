/*
 * Runs a Compose login screen that collects a username and password, keeps a remember-me choice,
 * and drives a three-step forgot-password flow through dialogs. Input and the checkbox live in
 * activity-level mutable state that the composables read and edit. Login goes from validation to
 * LoginViewModel2.login; the loginResponse observer stores the session in UserPrefs and starts
 * updateDeviceToken, and that LiveData's observer closes the screen. The forgot-password link
 * attaches a listener to loginDialogs whose callbacks call ForgotPasswordViewModel steps 1 to 3,
 * and each step's observer flips the dialog flags to open the next dialog. Network-state observers
 * from both view models show and dismiss one shared progress dialog.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import com.callazo.novel.R
import com.callazo.novel.data.model.ForgotPassRequest
import com.callazo.novel.data.model.ForgotPassSecRequest
import com.callazo.novel.data.model.ForgotPassThirdRequest
import com.callazo.novel.data.model.LoginDataResp
import com.callazo.novel.data.model.LoginRequest
import com.callazo.novel.data.newrepository.Status
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonInputFieldWithHolder
import com.callazo.novel.ui.common.CommonInputPassword
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.CommonTextWithLink
import com.callazo.novel.ui.newviewmodel.ForgotPasswordViewModel
import com.callazo.novel.ui.newviewmodel.LoginViewModel2
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.prefs.UserPrefs
import unnamed.LoginDialogs

/**
 * Screen state lives in mutableStateOf fields on the activity rather than in remember, so
 * composables and LiveData observers read and write the same objects.
 */
class LoginComposeActivity : BaseComposeActivity() {
    /**
     * Koin resolves both view models lazily on first access; this one handles login and the
     * device-token update that follows it.
     */
    private val mViewModel: LoginViewModel2 by viewModel()

    private val mFPViewModel: ForgotPasswordViewModel by viewModel()
    /**
     * One instance is used by both the composition and the observers, so observers changing its
     * flags show or hide the dialogs that LoginScreen composes.
     */
    val loginDialogs = LoginDialogs()

    /**
     * Set from UserPrefs.rememberMe in onCreate's LaunchedEffect and read again when a login
     * succeeds to decide whether the username is remembered.
     */
    val checkState = mutableStateOf(false)

    @Composable
    private fun RememberMe() {
        // Reading .value here makes RememberMe recompose when the flag changes.
        val checked = checkState.value
        Checkbox(
            checked = checked, onCheckedChange = {
                checkState.value = !checkState.value
                UserPrefs.rememberMe = checkState.value
            })
        CommonText(
            text = stringResource(id = R.string.remember_me),
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight(400)
            ),
            modifier = Modifier
                .wrapContentWidth()
                .padding(horizontal = 2.dp),
        )
    }

    /**
     * Prefilled with UserPrefs.rememberedEmail when remember-me is on, and written back to that
     * pref after a successful login.
     */
    val usernameInput = mutableStateOf("")
    private val passwordInput = mutableStateOf("")

    @Composable
    fun SocialMediaContentDivider() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both dividers take weight(1f), so they split the leftover width equally and keep the
            // "or" text centred.
            HorizontalDivider(modifier = Modifier
                .height(1.dp)
                .weight(1f), color = Color.Gray)
            CommonText(text = stringResource(id = R.string.or),
                color = Color.Gray,
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = 8.dp))
            HorizontalDivider(modifier = Modifier
                .height(1.dp)
                .weight(1f), color = Color.Gray)
        }
    }


    /**
     * Checks run in order and stop at the first failure: with both fields empty only the username
     * toast appears. isEmpty means a value of only spaces passes. The analytics event is sent only
     * when both fields are filled.
     */
    fun loginConfirmValidation() {
        if (usernameInput.value.isEmpty()) {
            ToastUtils.showToast(R.string.u_nm_required)
        } else if (passwordInput.value.isEmpty()) {
            ToastUtils.showToast(R.string.password_required)
        } else {
            AnalyticsEvents.sendSelectEvent("btn_click", "login")
            loginRequest(
                LoginRequest(
                    username = usernameInput.value,
                    password = passwordInput.value,
                    deviceToken = UserPrefs.fcmRegistrationId
                )
            )

        }
    }


    /**
     * Returns nothing; the outcome arrives through mViewModel.loginResponse and networkState,
     * handled in initObservables.
     */
    private fun loginRequest(request: LoginRequest) {
        mViewModel.login(request)
    }

    /**
     * Step 1 of the reset flow; the result is handled by the forgotPasswordResponse observer.
     */
    private fun requestSecurityQuestion(userName: String) {
        mFPViewModel.forgotPasswordStep1(ForgotPassRequest(userName))
    }

    /**
     * logic for setup new login
     */
    private fun setUpLogin(it: LoginDataResp) {
        // Each nullable user field falls back to a default: email, username, display name and user
        // id become "", and the wallet becomes 0 when either wallet or totalWalletBalance is null.
        UserPrefs.email = it.user.email ?: ""
        UserPrefs.profilePic = it.user.profileImg
        UserPrefs.accessToken = it.accessToken
        UserPrefs.oldAccessToken = it.oldAccessToken
        UserPrefs.userName = it.user.username ?: ""
        UserPrefs.displayName = it.user.displayName ?: ""
        UserPrefs.isSubscribed = it.user.isSubscribed
        UserPrefs.userId = it.user.encodedId ?: ""
        UserPrefs.loginWith = "N"
        UserPrefs.walletAmount = it.user.wallet?.totalWalletBalance ?: 0
        // Writes only when the flag is false, leaving the same final value as an unconditional
        // assignment.
        if (!UserPrefs.extendLoginInfo) UserPrefs.extendLoginInfo = true
        // Runs on the IO dispatcher inside the view model's scope; the activity is closed by the
        // updateDeviceToken observer, not here.
        mViewModel.viewModelScope.launch(Dispatchers.IO) {
            mViewModel.updateDeviceToken()
        }
    }

    private fun updatePass(
        userName: String,
        currentPass: String,
        confirmPassword: String,
    ) {
        // Step 3: the username is trimmed but both password strings are passed as given, with no
        // match check in this method.
        mFPViewModel.forgotPasswordStep3(
            ForgotPassThirdRequest(
                username = userName.trim(),
                password = currentPass,
                passwordConfirmation = confirmPassword
            )
        )
    }

    /**
     * Bound only by loginContentQuestionnaire; verifySecurityQuestion takes its answer from the
     * dialog listener instead.
     */
    private val answerInput = mutableStateOf("")

    private fun verifySecurityQuestion(userName: String, answer: String) {
        // Step 2: the result is handled by the forgotPasswordSecResponse observer.
        mFPViewModel.forgotPasswordStep2(
            ForgotPassSecRequest(
                username = userName,
                answer = answer
            )
        )
    }

    @Composable
    fun LoginContent(paddingValues: PaddingValues) {
        // The background is applied before the paddings, so it fills the whole area; the Scaffold
        // insets come first, then 16dp on each side.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.grey_f0f0f3))
                .padding(paddingValues)
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Form fields and the login button share one item, so they scroll as a single block.
            item {
                LoginContentSignup()
                Button(
                    onClick = { loginConfirmValidation() },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(text = stringResource(id = R.string.login))
                }
            }
            // Of the three indices, only index 0 emits content; indices 1 and 2 compose nothing.
            items(3) { index ->
                if (index == 0) SocialMediaContentDivider()
            }
            item { DontHaveAccountItem(this@LoginComposeActivity).run { invoke() } }
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }

    @Composable
    fun LoginContentBasicInfo() {
        Column {
            CommonInputFieldWithHolder(
                painterResource = painterResource(id = R.drawable.outline_email_24),
                stringResource = stringResource(
                    id = R.string.email_or_username
                ),
                text = usernameInput,
                onValueChange = { usernameInput.value = it }
            )
            CommonInputPassword(
                text = passwordInput,
                hint = stringResource(id = R.string.password),
                onValueChange = { passwordInput.value = it })


        }


    }

    @Composable
    fun LoginContentSignup() {
        // A new listener object is built on each composition, but it reaches loginDialogs only
        // when the link is clicked; each callback forwards to one reset step.
        val onLoginDialogsClickListenerInstance = object : LoginDialogs.LoginDialogsListener {
            override fun onForgotPassClick(userName: String) {
                requestSecurityQuestion(userName)
            }

            override fun onSecQesClick(userName: String, answer: String) {
                verifySecurityQuestion(userName, answer)
            }

            override fun onUpdatePassClick(
                userName: String,
                currentPass: String,
                confirmPassword: String,
            ) {
                updatePass(userName, currentPass, confirmPassword)
            }
        }
        LoginContentBasicInfo()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RememberMe()
            Spacer(modifier = Modifier.weight(1f))
            CommonTextWithLink(
                fullText = stringResource(id = R.string.forgot_password),
                linkedText = stringResource(id = R.string.forgot_password),
                {
                    AnalyticsEvents.sendSelectEvent("btn_click", "forgot_password")
                    // Attached before the flag is set, so the dialog that opens calls this
                    // composition's listener.
                    loginDialogs.setOnLoginDialogsClickListener(onLoginDialogsClickListenerInstance)
                    loginDialogs.showForgotPassword.value = true
                },
                false,
                textSize = 12.sp,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.wrapContentSize(),
            )
        }

    }

    @Composable
    fun LoginScreen() {
        // Null when no dispatcher owner is present, and then no back callback is registered.
        val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        // Keyed on Unit, so the callback is added once when LoginScreen enters composition and
        // removed in onDispose, which avoids stacking callbacks if it re-enters.
        DisposableEffect(key1 = Unit) {
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
            backDispatcher?.addCallback(callback)
            onDispose {
                callback.remove()
            }
        }

        // The three dialogs compose after the list, and each one reads its own visibility flag
        // from loginDialogs.
        Scaffold(
            topBar = {},
            content = { paddingValues ->
                LoginContent(paddingValues)
                loginDialogs.ForgotPasswordDialog()
                loginDialogs.SecurityQuestionDialog()
                loginDialogs.UpdatePasswordDialog()
            }
        )

    }

    override fun initObservables() {
        // One dialog serves every network-state observer: RUNNING shows it, SUCCESS and FAILED
        // dismiss it, and a null or other status leaves it as it is.
        val progressDialog = ProgressDialogs.progressDialog(this, "", "")
        // login info
        mViewModel.networkState.observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    progressDialog.dismiss()
                }

                Status.FAILED -> {
                    progressDialog.dismiss()
                    ToastUtils.showToast(it.msg)
                }

                Status.RUNNING -> {
                    progressDialog.show()
                }

                else -> {}
            }
        }

        mFPViewModel.networkState.observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    progressDialog.dismiss()
                }

                Status.FAILED -> {
                    progressDialog.dismiss()
                    ToastUtils.showToast(it.msg)
                }

                Status.RUNNING -> {
                    progressDialog.show()
                }

                else -> {}
            }
        }

        mFPViewModel.networkState.observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    progressDialog.dismiss()
                }

                Status.FAILED -> {
                    progressDialog.dismiss()
                    ToastUtils.showToast(it.msg)
                }

                Status.RUNNING -> {
                    progressDialog.show()
                }

                else -> {}
            }
        }
        // Emits after setUpLogin starts updateDeviceToken; the emitted value is ignored. Posting
        // "log_in" on the default EventBus notifies other subscribers before finish() closes the
        // screen.
        mViewModel.updateDeviceToken.observe(this) {
            AnalyticsEvents.sendLoginEvent("np")
            EventBus.getDefault().post("log_in")
            finish()
        }
        // Observe successful login
        mViewModel.loginResponse.observe(this) {
            ToastUtils.showToast(it?.message)
            // On "1000" the remember-me choice and username are saved before the session is set
            // up: checked with "reader1" stores "reader1", unchecked stores "".
            if (it.statusCode == "1000") {
                UserPrefs.rememberMe = checkState.value
                UserPrefs.rememberedEmail = if (!checkState.value) "" else usernameInput.value
                // With null data no session is stored, updateDeviceToken is not started, and the
                // screen stays open.
                it.data?.let { it1 ->
                    setUpLogin(it1)
                }
            } else {
                ToastUtils.showToast(it.message)
            }
        }

        //Security question 1st step Result
        mFPViewModel.forgotPasswordResponse.observe(this) {
            // The dialog switch happens only when both data and securityQuestion are non-null; a
            // "1000" response without a question leaves the forgot-password dialog open and shows
            // no toast.
            if (it?.statusCode == "1000") {
                it.data?.securityQuestion?.let { it1 ->
                    loginDialogs.showSecurityQuestion.value = true
                    loginDialogs.securityQuestion.value = it1
                    loginDialogs.showForgotPassword.value = false
                }
            } else {
                ToastUtils.showToast(it?.message)
            }
        }
        //Update Password Result
        mFPViewModel.forgotPasswordThirdResponse.observe(this) {
            // On "1000" the update dialog closes and the user is back on the login form; either
            // way the server message is toasted.
            if (it?.statusCode == "1000") {
                loginDialogs.showUpdatePassword.value = false
                ToastUtils.showToast(it.message)
            } else {
                ToastUtils.showToast(it.message)
            }
        }
        // Security question 2nd Step
        mFPViewModel.forgotPasswordSecResponse.observe(this) {
            // The dialogs advance only when the response is "1000" and verifySuccess is true;
            // otherwise the question dialog stays open and the message is toasted.
            if (it?.statusCode == "1000") {
                val veriSuccess = it.data
                if (veriSuccess != null && veriSuccess.verifySuccess) {
                    loginDialogs.showSecurityQuestion.value = false
                    loginDialogs.showUpdatePassword.value = true

                } else ToastUtils.showToast(it.message)
            } else {
                ToastUtils.showToast(it.message)
            }
        }

    }

    @Composable
    fun loginContentQuestionnaire() {
        // An answer field bound to answerInput, written on each keystroke.
        CommonInputFieldWithHolder(
            painterResource = painterResource(id = R.drawable.outline_article_24),
            stringResource = stringResource(
                id = R.string.enter_the_answer
            ),
            text = answerInput,
            onValueChange = { answerInput.value = it }
        )
    }

    /**
     * Wraps LoginScreen in the same theme that onCreate uses.
     */
    @Composable
    fun loginPreview() {
        NovelplusandroidTheme {
            LoginScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Runs once after the first composition, so on the first frame the username can appear
            // empty before the remembered value fills it in.
            LaunchedEffect(key1 = Unit) {
                checkState.value = UserPrefs.rememberMe
                // A null remembered email becomes "".
                if (checkState.value) usernameInput.value = UserPrefs.rememberedEmail ?: ""
            }
            NovelplusandroidTheme {
                LoginScreen()
            }
        }
    }

    /**
     * removeObservers(this) drops every observer this activity owns on each LiveData, so both
     * observers on mFPViewModel.networkState are removed by one call.
     */
    override fun removeObservables() {
        mViewModel.loginResponse.removeObservers(this)
        mFPViewModel.forgotPasswordResponse.removeObservers(this)
        mFPViewModel.forgotPasswordSecResponse.removeObservers(this)
        mFPViewModel.forgotPasswordThirdResponse.removeObservers(this)
        mViewModel.networkState.removeObservers(this)
        mFPViewModel.networkState.removeObservers(this)
    }

}
