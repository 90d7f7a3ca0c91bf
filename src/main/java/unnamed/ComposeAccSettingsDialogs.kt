/*
 * Shows one account-settings edit dialog whose title, hint, input field and checks depend on an
 * integer type code held in selectedType (0 email, 1 phone, 2 password, 3 display name, 4 gender,
 * 5 birthday, 6 about me). A caller sets selectedType and inputValue, then sets showDialog to
 * true, and the AccSettingsDialog composable redraws from these state holders. The input
 * composables write each keystroke back into the same states. submit reads them, checks them per
 * type, and either shows a toast or hands an UpdateProfileRequest plus the type code to the
 * registered listener, which must be set before the submit button is pressed.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.callazo.novel.R
import com.callazo.novel.data.model.UpdateProfileRequest
import com.callazo.novel.ui.common.CommonInputPassword
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.util.InputValidator
import com.callazo.novel.util.ToastUtils

/**
 * State lives in fields rather than inside the composables, so typed values survive the dialog
 * being hidden and shown again for as long as this instance is kept.
 */
class ComposeAccSettingsDialogs(private val context: Context) {
    // 控制对话框显示状态
    val showDialog = mutableStateOf(false)
    
    // 记录当前选择的类型
    val selectedType = mutableIntStateOf(0)

    // 输入框的值
    val inputValue = mutableStateOf("") // 用户名、邮箱、手机号、显示名、性别、生日、关于我
    // 密码
    private val currentPassword = mutableStateOf("") // 当前密码
    /**
     * Password states are read by submit only for type 2; every other type ignores them.
     */
    private val newPassword = mutableStateOf("") // 新密码
    /**
     * Compared with newPassword in submit, and sent as passwordConfirmation only when the two
     * match exactly.
     */
    private val confirmPassword = mutableStateOf("") // 确认新密码

    /**
     * Declared lateinit with no default: if submit runs before setOnAccSettingsClickListener,
     * reading this field throws UninitializedPropertyAccessException.
     */
    private lateinit var onAccSettingsClickListener: OnAccSettingsClickListener

    /**
     * Receives a request built with only the named arguments for the edited setting, plus the same
     * type code used by selectedType, so the receiver can tell which setting changed.
     */
    interface OnAccSettingsClickListener {
        fun onSubmit(request: UpdateProfileRequest, type: Int)
    }

    /**
     * Replaces any earlier listener; only the last one set receives submissions.
     */
    fun setOnAccSettingsClickListener(onAccSettingsClickListener: OnAccSettingsClickListener) {
        this.onAccSettingsClickListener = onAccSettingsClickListener
    }



    
    // 编辑对话框
    @Composable
    fun AccSettingsDialog() {
        // Reading showDialog.value here subscribes this composable to it, so setting it true from
        // outside shows the dialog on the next recomposition and setting it false removes it.
        if (showDialog.value) {
            // Back press, an outside tap and the cancel button all just set showDialog to false;
            // submit leaves showDialog unchanged, so closing after a successful update is left to
            // the listener or caller.
            AlertDialog(
                containerColor = Color.White, // 自定义背景色
                onDismissRequest = { showDialog.value = false },
                modifier = Modifier,
                confirmButton = {
                    TextButton(
                        onClick = {
                            this.submit()
                        },
                        modifier = Modifier,
                        colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent),
                        content = { 
                            Text(stringResource(R.string.submit))
                        }
                    )
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            showDialog.value = false // 取消按钮也需要关闭对话框
                        },
                        modifier = Modifier,
                        colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent),
                        content = {
                            Text(stringResource(R.string.cancel))
                        }
                    )
                },
                title = {
                    Column(
                        modifier = Modifier
                    ) {
                        // 添加标题
                        CommonText(
                            text = when (selectedType.intValue) {
                                // Title labels follow the same type codes as submit and the
                                // placeholder below; for example selectedType 3 shows the
                                // display_name string here.
                                0 -> stringResource(R.string.email_address)
                                1 -> stringResource(R.string.phone_number)
                                2 -> stringResource(R.string.change_password)
                                3 -> stringResource(R.string.display_name)
                                4 -> stringResource(R.string.gender)
                                5 -> stringResource(R.string.date_of_birth)
                                6 -> stringResource(R.string.about_me)
                                else -> stringResource(R.string.username)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            style = TextStyle(
                                color = colorResource(id = R.color.black_3a3a3c),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )

                        // 标题副信息
                        CommonText(
                            text = when (selectedType.intValue) {
                                // The prompt under the title is chosen by the same type codes as
                                // the title above.
                                0 -> stringResource(R.string.please_enter_your_email)
                                1 -> stringResource(R.string.please_enter_your_phone_number)
                                2 -> stringResource(R.string.please_enter_passwords)
                                3 -> stringResource(R.string.please_enter_display_name)
                                4 -> stringResource(R.string.please_select_your_gender)
                                5 -> stringResource(R.string.please_select_your_birthday)
                                6 -> stringResource(R.string.tell_us_about_you)
                                else -> stringResource(R.string.please_enter_your_email)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 16.dp),
                            style = TextStyle(
                                color = colorResource(id = R.color.black_3a3a3c),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                },
                text = {
                    when (selectedType.intValue) {
                        // Type 2 gets three masked fields bound to the password states instead of
                        // inputValue, so inputValue plays no part in a password change.
                        2 -> PasswordInputField() // 修改密码
                        // Type 6 reuses the text field with wrapping enabled; every other code,
                        // including 4 and 5, gets a one-line text field bound to inputValue.
                        6 -> MultipleLineBasicInputField() // 关于我
                        else -> SingleBasicInputField() // 其他情况都使用单行输入框
                    }
                },
                properties = DialogProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true
                )
            )
        }
    }


    // 多行输入处理
    @Composable
    fun MultipleLineBasicInputField() {
        // 关于我
        SingleBasicInputField(multiline = true)
    }


    // 密码输入处理
    @Composable
    fun PasswordInputField() {
        // Each field receives its state object and an update lambda that writes straight back into
        // that same state, with identical flags for all three.
        Column(modifier = Modifier.fillMaxWidth()) {
            CommonInputPassword(
                currentPassword,
                stringResource(R.string.password),
                {
                    currentPassword.value = it
                },
                false,
                true
            )

            CommonInputPassword(
                newPassword,
                stringResource(R.string.new_password),
                {
                    newPassword.value = it
                },
                false,
                true
            )

            CommonInputPassword(
                confirmPassword,
                stringResource(R.string.confirm_password),
                {
                    confirmPassword.value = it
                },
                false,
                true
            )
        }
    }


    /**
     * Shared text field for every type except 2: multiline true turns off singleLine and allows
     * unlimited lines, while false caps the field at one line.
     */
    @Composable
    fun SingleBasicInputField(multiline: Boolean = false) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Both the shown value and the change handler go through inputValue, so typed text is
            // kept in the class state that submit reads later.
            BasicTextField(
                value = inputValue.value,
                onValueChange = { inputValue.value = it },
                modifier = Modifier,
                textStyle = TextStyle(
                    color = colorResource(id = R.color.black_3a3a3c)
                ),
                singleLine = !multiline,
                maxLines = if (multiline) Int.MAX_VALUE else 1,
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The hint shows only while inputValue is empty; it vanishes on the first
                        // typed character and returns if the text is cleared.
                        if (inputValue.value.isEmpty()) {
                            // 占位符文本
                            CommonText(
                                text = when (selectedType.intValue) {
                                    // Hint labels reuse the dialog title strings for each type
                                    // code.
                                    0 -> stringResource(R.string.email_address)
                                    1 -> stringResource(R.string.phone_number)
                                    2 -> stringResource(R.string.change_password)
                                    3 -> stringResource(R.string.display_name)
                                    4 -> stringResource(R.string.gender)
                                    5 -> stringResource(R.string.date_of_birth)
                                    6 -> stringResource(R.string.about_me)
                                    else -> stringResource(R.string.username)
                                },
                                color = Color(0xFF9AA0A6),
                                style = MaterialTheme.typography.bodyMedium,
                                textAlign = TextAlign.Start,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                        // 实际输入内容
                        innerTextField()
                    }
                }
            )
            // 分界线
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                thickness = 1.dp,
                color = colorResource(id = R.color.black_3a3a3c)
            )
        }
    }

    // 0: 邮箱, 1: 手机号, 2: 密码, 3: 显示名, 4: 性别, 5: 生日, 6: 关于我
    private fun submit() {
        // Each branch reads the state for its own type and either calls the listener or shows a
        // toast; no branch clears the fields or changes showDialog.
        when(selectedType.intValue) {
            // 修改邮箱
            0 -> {
                val email = inputValue.value
                // Only an empty string is rejected; text such as a single space passes this check
                // and is sent unchanged.
                if (email.isNotEmpty()) {

                    // Type code 0 goes back with the request so the listener can treat it as an
                    // email change.
                    onAccSettingsClickListener.onSubmit(
                        UpdateProfileRequest(
                            email = email
                        ),
                        0
                    )

                } else {
                    // On an empty email the toast shows and the dialog stays open, so the user can
                    // type and submit again.
                    ToastUtils.showToast(context.getString(R.string.please_fill_in_email))
                }
            }

            // 修改手机号
            1 -> {
                val phoneNumber = inputValue.value
                // As with email, only emptiness is checked here; the number is sent exactly as
                // typed.
                if (phoneNumber.isNotEmpty()) {
                    onAccSettingsClickListener.onSubmit(
                        UpdateProfileRequest(
                            mobileNo = phoneNumber
                        ),
                        1
                    )
                } else {
                    ToastUtils.showToast(context.getString(R.string.please_fill_in_phone))
                }
            }

            // 修改密码
            2 -> {
                // All checks run on the new password only; the current password is sent as typed.
                val rawPassword = newPassword.value
                // Length bounds are inclusive: a 7-character password gets the
                // choose_passwords_within toast, 8 and 30 characters go on to the next checks, and
                // 31 fails here again.
                if(rawPassword.isNotEmpty() && rawPassword.length >= 8 && rawPassword.length <= 30){
                    // The format check runs before the match check, so a badly formatted password
                    // gets the format toast even when the confirmation also differs.
                    if(!InputValidator.isValidPassword(rawPassword)){
                        ToastUtils.showToast(context.getString(R.string.password_format))
                    }else if(rawPassword != confirmPassword.value){
                        // The comparison is exact and case-sensitive; for example "Abcdefg1"
                        // against "abcdefg1" gives the password_do_not_match toast.
                        ToastUtils.showToast(context.getString(R.string.password_do_not_match))
                    }else{
                        // Reached only when length, format and match all pass, so password and
                        // passwordConfirmation carry the same value here.
                        onAccSettingsClickListener.onSubmit(
                            UpdateProfileRequest(
                                userPassword = currentPassword.value,
                                password = rawPassword,
                                passwordConfirmation = confirmPassword.value
                            ),
                            2
                        )
                    }

                } else {
                    ToastUtils.showToast(context.getString(R.string.choose_passwords_within))
                }
            }

            // 修改显示名
            3 -> {
                val displayName = inputValue.value
                // Display name is checked only for emptiness, with no length or character rules
                // here.
                if (displayName.isNotEmpty()) {

                    onAccSettingsClickListener.onSubmit(
                        UpdateProfileRequest(
                            displayName = displayName
                        ),
                        3
                    )

                } else {
                    ToastUtils.showToast(context.getString(R.string.please_fill_in_display_name))
                }
            }

            // TODO: 4: 性别, 5: 生日

            // 关于我
            6 -> {
                // About text may span several lines because type 6 uses the multiline field; line
                // breaks are sent as typed.
                val about = inputValue.value
                if (about.isNotEmpty()) {
                    // Type code 6 goes back with the request so the listener can tell it is an
                    // about-me change.
                    onAccSettingsClickListener.onSubmit(
                        UpdateProfileRequest(
                            about = about
                        ),
                        6
                    )
                } else {
                    // On empty about text the toast shows and the dialog stays open with the input
                    // kept.
                    ToastUtils.showToast(context.getString(R.string.please_fill_in_about))
                }
            }
        }

    }
}
