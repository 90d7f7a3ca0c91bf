/*
 * Holds the state for three account-recovery dialogs and draws each one as an AlertDialog: forgot
 * password, security question and update password. Each dialog is shown only while its own show
 * flag is true. Confirm buttons pass the values typed so far to the listener set through
 * setOnLoginDialogsClickListener. Cancel, back press and outside taps only clear that flag.
 * Confirming never closes a dialog or opens the next one, so the listener's owner must flip the
 * show flags itself. The username typed in the first dialog is sent again with the later two
 * callbacks.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonInputPassword
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.TextButton

/**
 * State lives in mutableStateOf fields rather than remember, so it lasts as long as this instance.
 * The composables and the code that sets the flags must share one instance, or the flags they
 * write will not be the ones the dialogs read.
 */
class LoginDialogs {

    /**
     * Read only inside the three confirm onClick handlers. If it is never set, composition still
     * works, but the first confirm tap throws UninitializedPropertyAccessException.
     */
    private lateinit var onLoginDialogsClickListener: LoginDialogsListener

    /**
     * Public so outside code opens the dialog by setting it to true. Every composition that reads
     * it redraws when it changes.
     */
    val showForgotPassword = mutableStateOf(false)

    val showSecurityQuestion = mutableStateOf(false)

    val showUpdatePassword = mutableStateOf(false)

    /**
     * Edited only by the security question field. It is never cleared on dismiss, so reopening the
     * dialog shows the last answer typed.
     */
    private val answer = mutableStateOf("")
    /**
     * Shared by all three dialogs. It is typed in the forgot password dialog and then sent
     * unchanged with the security question and update password callbacks. Outside code may prefill
     * it before opening a dialog.
     */
    val username = mutableStateOf("")

    /**
     * Shown read-only above the answer field. It must be filled before showSecurityQuestion is set
     * to true, or the dialog shows an empty line where the question belongs.
     */
    val securityQuestion = mutableStateOf("")

    /**
     * Both password values are passed to the listener as typed. Nothing here compares them, checks
     * that they are empty or trims them, so any such check belongs to the listener.
     */
    private val newPassword = mutableStateOf("")
    private val confirmPassword = mutableStateOf("")

    /**
     * Each method gets the raw current strings, which may be empty. A callback can fire many times
     * if the user taps confirm repeatedly, because the dialog stays open.
     */
    interface LoginDialogsListener {
        fun onForgotPassClick(username: String)
        fun onSecQesClick(username: String, answer: String)
        fun onUpdatePassClick(username: String, newPassword: String, confirmPassword : String)
    }

    @Composable
    fun ForgotPasswordDialog(){
        // When the flag is false this emits nothing, so callers can place the composable in their
        // tree unconditionally.
        if (showForgotPassword.value) {
            // Back press and outside taps both go to onDismissRequest, which clears the flag. The
            // Cancel button does the same thing directly.
            val dialogProperties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
            )
            // Confirm hands only username.value to the listener and leaves showForgotPassword
            // true. The dialog stays on screen until the owner sets the flag to false, for example
            // when it switches to showSecurityQuestion.
            AlertDialog(
                onDismissRequest = { showForgotPassword.value = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            onLoginDialogsClickListener.onForgotPassClick(username.value)
                        },
                        colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent),
                        content = LoginDialogComposables.loginOkButton
                    )
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            showForgotPassword.value = false

                        },
                        colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent),
                        content = LoginDialogComposables.loginCancelButton
                    )
                },
                title = LoginDialogComposables.forgotPasswordText,
                text = {
                    Box(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // BasicTextField draws no decoration of its own. The placeholder and the
                        // underline below are added by hand. For example, with username "" the
                        // username hint shows, and after typing "a" it disappears on the next
                        // recomposition.
                        BasicTextField(
                            value = username.value,
                            onValueChange = { username.value = it },
                            modifier = Modifier,
                            readOnly = false,
                            textStyle = TextStyle(color = colorResource(R.color.black_3a3a3c)),
                            singleLine = true,
                            maxLines = 1,
                            decorationBox = @Composable { innerTextField ->
                                // Placeholder shown while the field is empty
                                Box(modifier = Modifier.fillMaxWidth()) {
                                    if (username.value.isEmpty()) {
                                        Text(
                                            text = stringResource(id = R.string.username),
                                            style = MaterialTheme.typography.bodyMedium,
                                        )
                                    }
                                }
                                // Compose requires innerTextField to be called exactly once in
                                // decorationBox. Without this call the typed text and the cursor
                                // are never drawn.
                                innerTextField()
                            }
                        )
                        // Underline at the bottom of the input
                        HorizontalDivider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter),
                            thickness = 1.dp,
                            color = colorResource(R.color.black_3a3a3c)
                        )
                    }
                },
                containerColor = Color.White,
                properties = dialogProperties
            )
        }
    }

    @Composable
    fun SecurityQuestionDialog(){
        // Unlike the other two dialogs, this one wraps its content in a Box. That Box is composed
        // even when the flag is false, and it is then empty.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            if (showSecurityQuestion.value) {
                val dialogProperties = DialogProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true,
                )
                // Confirm sends the shared username together with the answer and leaves the dialog
                // open. The owner decides whether to close it or move on to showUpdatePassword.
                AlertDialog(
                    onDismissRequest = { showSecurityQuestion.value = false },
                    confirmButton = {
                        TextButton(
                            onClick = {
                                onLoginDialogsClickListener.onSecQesClick(username.value, answer.value)
                            },
                            colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent),
                            content = LoginDialogComposables.loginOkButton2
                        )
                    },
                    dismissButton = {
                        TextButton(
                            onClick = {
                                showSecurityQuestion.value = false

                            },
                            colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent),
                            content = LoginDialogComposables.loginCancelButton2
                        )
                    },
                    title = LoginDialogComposables.securityQuestionText,
                    text = {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Rendered from securityQuestion on every recomposition, so changing
                            // that state while the dialog is open updates the text right away.
                            Text(
                                text = securityQuestion.value,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 8.dp),
                                style = TextStyle(
                                    color = colorResource(R.color.black_3a3a3c),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            )

                            Box(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                BasicTextField(
                                    value = answer.value,
                                    onValueChange = { answer.value = it },
                                    modifier = Modifier,
                                    readOnly = false,
                                    textStyle = TextStyle(color = colorResource(R.color.black_3a3a3c)),
                                    singleLine = true,
                                    maxLines = 1,
                                    decorationBox = @Composable { innerTextField ->
                                        // Placeholder shown while the field is empty
                                        Box(modifier = Modifier.fillMaxWidth()) {
                                            // The hint is keyed on answer rather than username.
                                            // Because answer is kept across dismissals, the hint
                                            // only returns once the field is cleared.
                                            if (answer.value.isEmpty()) {
                                                Text(
                                                    text = stringResource(id = R.string.enter_the_answer),
                                                    style = MaterialTheme.typography.bodyMedium,
                                                )
                                            }
                                        }
                                        innerTextField()
                                    }
                                )
                                // Underline at the bottom of the input
                                HorizontalDivider(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .align(Alignment.BottomCenter),
                                    thickness = 1.dp,
                                    color = colorResource(R.color.black_3a3a3c)
                                )
                            }
                        }
                    },
                    containerColor = Color.White,
                    properties = dialogProperties
                )
            }
        }
    }

    @Composable
    fun UpdatePasswordDialog(){
        // Same show-flag pattern as the other two dialogs. Nothing is drawn while
        // showUpdatePassword is false.
        if (showUpdatePassword.value) {
            val dialogProperties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
            )
            // Confirm sends the username with both password strings and does not clear either
            // password field or the flag.
            AlertDialog(
                onDismissRequest = { showUpdatePassword.value = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            onLoginDialogsClickListener.onUpdatePassClick(username.value, newPassword.value, confirmPassword.value)
                        },
                        colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent),
                        content = LoginDialogComposables.loginOkButton3
                    )
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            showUpdatePassword.value = false

                        },
                        colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent),
                        content = LoginDialogComposables.loginCancelButton3
                    )
                },
                title = LoginDialogComposables.newPasswordText,
                text = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Gets the newPassword state object and a setter lambda that writes typed
                        // text back into it. The confirm button reads the value from that same
                        // state.
                        CommonInputPassword(
                            newPassword,
                            stringResource(R.string.new_password),
                            { newPassword.value = it },
                            false,
                            true
                        )
                        // Same setup as the field above, but bound to confirmPassword, so the two
                        // values stay independent until the listener compares them.
                        CommonInputPassword(
                            confirmPassword,
                            stringResource(R.string.confirm_password),
                            { confirmPassword.value = it },
                            false,
                            true
                        )
                    }
                },
                containerColor = Color.White,
                properties = dialogProperties
            )
        }
    }

    /**
     * Must run before the user can tap any confirm button. Calling it again replaces the previous
     * listener, and only the latest one receives clicks.
     */
    fun setOnLoginDialogsClickListener(onLoginDialogsClickListener: LoginDialogsListener) {
        this.onLoginDialogsClickListener = onLoginDialogsClickListener
    }

}
