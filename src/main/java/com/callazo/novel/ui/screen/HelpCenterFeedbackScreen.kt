/*
 * Shows a feedback form where the user types details, a phone number and an email, checks the
 * input and sends it as a FeedbackRequest through FeedbackViewModel. HelpCenterFeedbackScreen must
 * compose first: it stores the view model and context in file-level properties, which the content
 * composable and the non-composable submitFeedback then read. The three input states are also
 * file-level, so the form, submitFeedback and clearFields all share them. The view model's
 * feedbackResponse flows back into the content, which shows its message as a toast and clears the
 * form on status "1000".
 */
package com.callazo.novel.ui.screen

import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.data.response.FeedbackRequest
import com.callazo.novel.ui.common.CommonConfirmButton
import com.callazo.novel.ui.common.CommonInputField
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.newviewmodel.FeedbackViewModel
import com.callazo.novel.util.InputValidator
import com.callazo.novel.util.ToastUtils

/**
 * Reassigned on every composition of HelpCenterFeedbackScreen; reading it before the first
 * assignment throws UninitializedPropertyAccessException.
 */
private lateinit var mViewModel: FeedbackViewModel
private lateinit var mContext: Context

@Composable
fun HelpCenterFeedbackScreen(
    navController: NavController,
    viewModel: FeedbackViewModel
) {
    // 初始化 ViewModel 和 Context
    mViewModel = viewModel
    // Kept so that submitFeedback, which has no composition scope, can resolve toast strings.
    mContext = LocalContext.current

    // 控制键盘显示
    val keyboardController = LocalSoftwareKeyboardController.current

    // 捕获返回按钮
    BackHandler(true) {
        // 隐藏键盘
        keyboardController?.hide()
        // The input states are top-level and outlive this screen, so without clearing, old text
        // would reappear on the next visit.
        clearFields()
        // 返回到 HelpCenter
        navController.popBackStack("help_center", false)
    }

    // The content composable reads mViewModel, which is set just above, so it must only be
    // composed from here.
    Scaffold(
        topBar = { HelpCenterTopBar(title = stringResource(R.string.Perfecto_Feedback)) },
        content = { innerPadding ->
            HelpCenterFeedbackContent(innerPadding)
        }
    )
}

/**
 * The email prefill runs once each time this enters composition, so an email cleared after a
 * successful submit is refilled from UserPrefs on the next visit.
 */
@Composable
fun HelpCenterFeedbackContent(paddingValues: PaddingValues) {
    // 设置默认的邮箱地址
    LaunchedEffect(Unit) { emailInput.value = UserPrefs.email }

    // 监听ViewModel状态变化
    val feedbackResponse by mViewModel.feedbackResponse.collectAsStateWithLifecycle()

    // 监听提交结果
    LaunchedEffect(feedbackResponse) {
        // The effect reruns only when feedbackResponse changes; a null value shows nothing.
        feedbackResponse?.let { response ->
            // 显示成功或错误提示
            ToastUtils.showToast(response.message)

            // 如果提交成功，清空输入框
            if (response.statusCode == "1000") {
                // Any other status code leaves the inputs in place so the user can edit and
                // resend.
                clearFields()
            }
        }
    }

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(paddingValues)
            .padding(horizontal = 16.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Shared by the intro text and the submit button so their vertical spacing matches.
        val spaceMedium = 16.dp
        CommonText(
            text = stringResource(R.string.msg_feedback),
            textStyle = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = spaceMedium)
        )

        // The field takes a nullable-string state, so the non-null state is cast; onValueChange
        // writes each edit back into the shared state that submitFeedback reads.
        CommonInputField(
            null,
            stringResource = stringResource(R.string.hint_more_detail),
            text = detailInput as MutableState<String?>,
            onValueChange = { detailInput.value = it },
            onTextStopped = {},
            onButtonAction = {}
        )

        // Phone is optional: submitFeedback neither checks it nor blocks on an empty value, and
        // sends it as typed.
        CommonInputField(
            null,
            stringResource = stringResource(R.string.phone_number),
            text = phoneInput as MutableState<String?>,
            onValueChange = { phoneInput.value = it },
            onTextStopped = {},
            onButtonAction = {}
        )

        CommonInputField(
            null,
            stringResource = stringResource(R.string.email_address),
            text = emailInput as MutableState<String?>,
            onValueChange = { emailInput.value = it },
            onTextStopped = {},
            onButtonAction = {}
        )

        // All validation happens inside submitFeedback, not in the button.
        CommonConfirmButton(
            text = stringResource(R.string.btn_submit),
            onClick = { submitFeedback() },
            colorResource(R.color.default_color),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = spaceMedium, horizontal = spaceMedium)
        )

        CommonText(
            text = stringResource(R.string.auto_deviceInformation),
            color = colorResource(R.color.grey_77),
            textStyle = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, fontWeight = FontWeight.Medium),
            textAlign = TextAlign.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
        )

        CommonText(
            text = stringResource(R.string.msg_for_feedback_reply),
            textStyle = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, fontWeight = FontWeight.Medium),
            textAlign = TextAlign.Start,
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
        )
    }
}

// 提交反馈
private fun submitFeedback() {
    // Checks run in order (details, email present, email format), and the first failure shows its
    // toast and returns with no request; isEmpty only rejects zero length, so whitespace-only text
    // passes.
    val content = detailInput.value
    if (content.isEmpty()) {
        ToastUtils.showToast(mContext.getString(R.string.please_fill_in_details))
        return
    }

    val emailStr = emailInput.value

    // 邮箱必填
    if (emailStr.isEmpty()) {
        ToastUtils.showToast(mContext.getString(R.string.please_fill_in_email))
        return
    }

    // 邮箱格式验证
    if (!InputValidator.isValidEmail(emailInput.value)) {
        // An empty email never reaches this format check because the step above has already
        // returned.
        ToastUtils.showToast(mContext.getString(R.string.email_validation))
        return
    }

    // os carries the API level (for example "34" on Android 14), not the release name.
    val request = FeedbackRequest(
        content = detailInput.value,
        email = emailInput.value,
        mobileNo = phoneInput.value,
        platform = "android",
        deviceName = Build.MODEL,
        os = Build.VERSION.SDK_INT.toString(),
        appVersion = "6.1.6"
    )

    // The result arrives later through feedbackResponse and is handled in
    // HelpCenterFeedbackContent, so the fields are not cleared here.
    mViewModel.submitFeedback(request)
}

// 清除所有输入框的内容
fun clearFields() {
    // Resets to "" rather than null, so the isEmpty checks in submitFeedback keep working; the
    // email prefill does not rerun here.
    detailInput.value = ""
    phoneInput.value = ""
    emailInput.value = ""
}

// 用于存储输入框的状态
private val detailInput = mutableStateOf("")
/**
 * Non-null String states held for the whole process, so values survive recomposition and
 * navigation until clearFields runs.
 */
private val phoneInput = mutableStateOf("")
private val emailInput = mutableStateOf("")
