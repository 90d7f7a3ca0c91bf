/*
 * Collects the sign-up fields in Compose state that the activity holds, checks them locally, and
 * sends one RegistrationRequest through RegistrationViewModel. onCreate draws the form and asks
 * for the security questions. The observers from initObservables fill the picker from the
 * questions reply and store the session from a successful registration reply. They then call
 * updateDeviceToken, and only that call's reply posts "log_in" and finishes. The mutableStateOf
 * fields are read during composition, so writes from input callbacks or observers redraw the form.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.dialog.ProgressDialogs
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.data.model.RegistrationRequest
import com.callazo.novel.data.model.SecurityQuestions
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonConfirmButton
import com.callazo.novel.ui.common.CommonInputFieldWithHolder
import com.callazo.novel.ui.common.CommonInputPassword
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.newviewmodel.RegistrationViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Sign-up with e-mail, opened from the login screen's register link: username, e-mail, password,
 * a security question with its answer. A successful registration logs the new user in, like
 * LoginComposeActivity, and closes with the "log_in" event.
 */
class RegistrationComposeActivity : BaseComposeActivity() {
    /**
     * Resolved through Koin's viewModel delegate, so the instance is scoped to this activity and
     * survives configuration changes.
     */
    private val mViewModel: RegistrationViewModel by viewModel()

    /**
     * These states live in the activity rather than in remember, so composition and
     * registerConfirmValidation read the same values directly.
     */
    private val usernameInput = mutableStateOf("")
    private val emailInput = mutableStateOf("")
    private val passwordInput = mutableStateOf("")
    private val confirmPasswordInput = mutableStateOf("")
    private val answerInput = mutableStateOf("")
    /**
     * Stays empty until a questions reply with statusCode "1000" arrives; the dropdown lists
     * whatever this holds.
     */
    private val questions = mutableStateOf<List<SecurityQuestions>>(emptyList())
    /**
     * Null until the user picks an item. Validation refuses to register while it is null, and its
     * encodedId becomes questionId.
     */
    private val selectedQuestion = mutableStateOf<SecurityQuestions?>(null)
    /**
     * Set by tapping the question text; cleared by picking an item or dismissing the menu.
     */
    private val showQuestions = mutableStateOf(false)

    /**
     * Checks run in a fixed order, and only the first failing rule shows a toast: with both
     * username and e-mail empty, only the username toast appears. Nothing is trimmed, so a single
     * space passes every emptiness check. The analytics event is sent and the request is built
     * only when all checks pass.
     */
    private fun registerConfirmValidation() {
        when {
            usernameInput.value.isEmpty() -> ToastUtils.showToast(R.string.u_nm_required)
            emailInput.value.isEmpty() -> ToastUtils.showToast(R.string.please_fill_in_email)
            passwordInput.value.isEmpty() -> ToastUtils.showToast(R.string.password_required)
            // Compares exact strings, so "abc" and "abc " do not match. An empty confirmation
            // against a non-empty password also fails here.
            passwordInput.value != confirmPasswordInput.value -> ToastUtils.showToast(R.string.password_do_not_match)
            // One toast covers both a missing question and a missing answer.
            selectedQuestion.value == null || answerInput.value.isEmpty() -> ToastUtils.showToast(R.string.enter_the_answer)
            else -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "register")
                // deviceId is read from ANDROID_ID at submit time, and deviceToken is whatever
                // UserPrefs.fcmRegistrationId holds at that moment. The result arrives later
                // through registrationResponse.
                mViewModel.register(
                    RegistrationRequest(
                        password = passwordInput.value,
                        passwordConfirmation = confirmPasswordInput.value,
                        username = usernameInput.value,
                        email = emailInput.value,
                        questionId = selectedQuestion.value?.encodedId,
                        answer = answerInput.value,
                        deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID),
                        deviceToken = UserPrefs.fcmRegistrationId
                    )
                )
            }
        }
    }

    /**
     * Shows the chosen question's text, or the placeholder string while none is chosen. The
     * DropdownMenu is anchored in the same Box as that text; with an empty question list it opens
     * with no items.
     */
    @Composable
    fun SecurityQuestionPicker() {
        Box(modifier = Modifier.fillMaxWidth()) {
            CommonText(
                text = selectedQuestion.value?.text ?: stringResource(R.string.security_question),
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showQuestions.value = true }
                    .padding(horizontal = 8.dp, vertical = 12.dp)
            )
            DropdownMenu(expanded = showQuestions.value, onDismissRequest = { showQuestions.value = false }) {
                // Picking an item stores the whole SecurityQuestions object, which validation
                // later reads, and closes the menu.
                questions.value.forEach { question ->
                    DropdownMenuItem(
                        text = { Text(question.text) },
                        onClick = {
                            selectedQuestion.value = question
                            showQuestions.value = false
                        }
                    )
                }
            }
        }
    }

    /**
     * All fields sit in a single LazyColumn item, so they scroll as one block. Each input receives
     * its state object and writes back through onValueChange.
     */
    @Composable
    fun RegistrationContent(paddingValues: PaddingValues) {
        // The background is applied before both paddings, so the grey also fills the area of the
        // Scaffold insets.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.grey_f0f0f3))
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
        ) {
            item {
                CommonInputFieldWithHolder(
                    painterResource = painterResource(id = R.drawable.baseline_person_outline_24),
                    stringResource = stringResource(id = R.string.username),
                    text = usernameInput,
                    onValueChange = { usernameInput.value = it }
                )
                CommonInputFieldWithHolder(
                    painterResource = painterResource(id = R.drawable.outline_email_24),
                    stringResource = stringResource(id = R.string.email_address),
                    text = emailInput,
                    onValueChange = { emailInput.value = it }
                )
                CommonInputPassword(
                    text = passwordInput,
                    hint = stringResource(id = R.string.password),
                    onValueChange = { passwordInput.value = it })
                CommonInputPassword(
                    text = confirmPasswordInput,
                    hint = stringResource(id = R.string.confirm_password),
                    onValueChange = { confirmPasswordInput.value = it })
                SecurityQuestionPicker()
                CommonInputFieldWithHolder(
                    painterResource = painterResource(id = R.drawable.outline_article_24),
                    stringResource = stringResource(id = R.string.enter_the_answer),
                    text = answerInput,
                    onValueChange = { answerInput.value = it }
                )
                // The button only runs validation; the request itself is sent from
                // registerConfirmValidation.
                CommonConfirmButton(
                    text = stringResource(id = R.string.sign_up),
                    onClick = { registerConfirmValidation() }
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NovelplusandroidTheme {
                Scaffold(topBar = RegistrationComposableSingletons.lambda1) { paddingValues ->
                    RegistrationContent(paddingValues)
                }
            }
        }
        // Requested once per onCreate, so a recreated activity asks again; the picker stays empty
        // until the reply arrives.
        mViewModel.getQuestionnaires()
    }

    override fun initObservables() {
        // One dialog is shared by every request of this view model: it is shown on LOADING and
        // dismissed on any other state.
        val progressDialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) {
            if (it == NetworkState.LOADING) progressDialog.show() else progressDialog.dismiss()
        }
        mViewModel.questionResponse.observe(this) {
            // Only statusCode "1000" replaces the list, and null data gives an empty list. Any
            // other code shows the server message and leaves the list unchanged.
            if (it.statusCode == "1000") questions.value = it.data?.securityQuestions ?: emptyList()
            else ToastUtils.showToast(it.message)
        }
        // A registered user is logged in at once: the same preferences as a login are stored,
        // then the device token is sent.
        mViewModel.registrationResponse.observe(this) {
            // The message is shown for every reply, whether or not it succeeded.
            ToastUtils.showToast(it.message)
            val data = it.data
            // Both conditions must hold. A "1000" reply with null data stores nothing and never
            // reaches updateDeviceToken, so the screen stays open.
            if (it.statusCode == "1000" && data != null) {
                // Null user fields are stored as empty strings.
                UserPrefs.email = data.user.email ?: ""
                UserPrefs.profilePic = data.user.profileImg
                UserPrefs.accessToken = data.accessToken
                UserPrefs.oldAccessToken = data.oldAccessToken
                UserPrefs.userName = data.user.username ?: ""
                UserPrefs.displayName = data.user.displayName ?: ""
                UserPrefs.isSubscribed = data.user.isSubscribed
                UserPrefs.userId = data.user.encodedId ?: ""
                UserPrefs.loginWith = "N"
                UserPrefs.walletAmount = data.user.wallet.totalWalletBalance
                // Writes only when the flag is false; a true value is left as it is.
                if (!UserPrefs.extendLoginInfo) UserPrefs.extendLoginInfo = true
                // Closing waits for this call's reply, so "log_in" is posted only after the token
                // update answers.
                mViewModel.updateDeviceToken()
            }
        }
        // Runs for any value this LiveData emits, and the value is not read.
        mViewModel.updateDeviceToken.observe(this) {
            EventBus.getDefault().post("log_in")
            finish()
        }
    }

    /**
     * Removes the same four observers that initObservables adds.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
        mViewModel.questionResponse.removeObservers(this)
        mViewModel.registrationResponse.removeObservers(this)
        mViewModel.updateDeviceToken.removeObservers(this)
    }
}
