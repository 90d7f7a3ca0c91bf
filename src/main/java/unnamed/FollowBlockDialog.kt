/*
 * Shows a Compose confirmation dialog for unblocking or unfollowing an author, driven by state
 * fields the caller sets. The caller registers a listener, the author id and a display name, sets
 * blockMode, and then sets visible to true. Dialog() emits the alert only while visible is true.
 * Confirming passes blockMode and authorId to the listener and hides the dialog; cancel, back
 * press or an outside tap only hide it.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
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
import com.callazo.novel.data.model.LoginUserInfo
import com.callazo.novel.ui.common.CommonText

class FollowBlockDialog {
    /**
     * Compose state, so toggling it recomposes callers of Dialog(); each dismissal path writes
     * false.
     */
    var visible = mutableStateOf(false)
    var authorId = mutableStateOf("")
    /**
     * Only 0 picks the unblock title and message; any other value, such as 1, picks the unfollow
     * texts. The value is handed back to the listener unchanged.
     */
    var blockMode = mutableIntStateOf(0) //0 = unblock, otherwise unfollow
    var extraState = mutableStateOf("")
    /**
     * userInfo and userName are plain fields rather than Compose state, so changing them does not
     * by itself recompose an open dialog.
     */
    private var userInfo: LoginUserInfo? = null
    private var userName: String? = null
    /**
     * Read only in the confirm click; confirming before setListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onDialogClickListener: OnDialogClickListener
    interface OnDialogClickListener {
        fun onUnFollowUnblock(blockMode: Int, authorId: String)
    }

    @Composable
    fun Dialog() {
        // Once setUserInfo has been called, its displayName wins even when it is null; userName is
        // used only while userInfo is null.
        val displayName = if (userInfo == null) userName else userInfo?.displayName
        if(visible.value) {
            // The title reads as the action string, a space, the name and " ?". The confirm
            // handler calls the listener before hiding, so the dialog is still visible during that
            // call.
            AlertDialog(
                containerColor = Color.White,
                properties = DialogProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true),
                onDismissRequest = { visible.value = false },
                confirmButton = {
                    TextButton(
                        colors = ButtonDefaults.textButtonColors(Color.Transparent),
                        onClick = {
                            onDialogClickListener.onUnFollowUnblock(blockMode = blockMode.value, authorId = authorId.value)
                            visible.value = false
                        },
                        content = FollowBlockDialogComposables.followBlockOkButton
                    )
                },
                dismissButton = {
                    TextButton(
                        colors = ButtonDefaults.textButtonColors(Color.Transparent),
                        onClick = { visible.value = false },
                        content = FollowBlockDialogComposables.followBlockCancelButton
                    )
                },
                title = {
                    CommonText(
                        if (blockMode.value == 0)
                            stringResource(id = R.string.unblock) + " " + displayName + " ?"
                        else
                            stringResource(id = R.string.unfollow) + " " + displayName + " ?",
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = colorResource(R.color.black_3a3a3c),
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp
                        )
                    )
                },
                text = {
                    CommonText(
                        if (blockMode.value == 0)
                            stringResource(id = R.string.unblock_action_is_anon)
                        else
                            stringResource(id = R.string.no_longer_receive_updates_from_author)
                        ,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        style = TextStyle(
                            color = colorResource(R.color.black_3a3a3c),
                            fontWeight = FontWeight.Normal,
                            fontSize = 14.sp
                        )
                    )
                }
            )
        }
    }

    fun setUserName(userName: String) { this.userName = userName }
    fun setUserInfo(userInfo: LoginUserInfo) { this.userInfo = userInfo }
    /**
     * Writes into state, so confirm sends the latest id even if it changes while the dialog is
     * open.
     */
    fun setAuthorId(authorId: String) { this.authorId.value = authorId }
    fun setListener(onDialogClickListener: OnDialogClickListener) { this.onDialogClickListener = onDialogClickListener }
}
