/*
 * Collects an email and a display name from the user, sends them through the view model, and
 * closes the screen once the reply reports success. Both inputs are held as activity-level Compose
 * state. The input fields write into that state, and the response observer reads it back to save
 * the values to user preferences. initObservables wires the progress dialog to networkState and
 * handles the update response, and removeObservables detaches both observers. Tapping the back
 * text asks the view model to log out.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonConfirmButton
import com.callazo.novel.ui.common.CommonInputFieldWithHolder
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.newviewmodel.UserDetailsViewModel
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import app.prefs.UserPrefs
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.getKoinScope

class UserDetailsComposeActivity : BaseComposeActivity() {
    /**
     * Resolved from the Koin scope only on first access, which is the first observer registration
     * or click that touches it.
     */
    private val mViewModel: UserDetailsViewModel by lazy {
        getKoinScope().get<UserDetailsViewModel>()
    }

    /**
     * Held on the activity rather than in remember, so the values outlive recomposition. The
     * success handler reads them when the response arrives, not when the request was sent, so
     * later edits are what get saved.
     */
    private val emailInput = mutableStateOf("")
    private val displayNameInput = mutableStateOf("")

    private fun backToLogin() {
        mViewModel.logOut(this)
    }

    private fun updateUserDetails() {
        val email = emailInput.value
        val displayName = displayNameInput.value

        // Always holds exactly two keys, "email" and "displayName". Blank strings are sent
        // unchanged because nothing here checks them.
        val params = mapOf("email" to email)
            .plus("displayName" to displayName)

        // The reply does not come back from this call. It arrives later on
        // updateUserDetailsResponse, which initObservables observes.
        mViewModel.getFirstTimeLoginInfo(params)
    }

    @Composable
    fun InputButton() {
        // A tap starts updateUserDetails, which reads whatever the two input states hold at that
        // moment.
        CommonConfirmButton(
            text = stringResource(R.string.create_user),
            onClick = { updateUserDetails() }
        )

        CommonText(
            text = stringResource(R.string.back_to_login),
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp, fontWeight = FontWeight.Medium),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp)
                .clickable { backToLogin() }
        )
    }

    @Composable
    fun InputField() {
        CommonInputFieldWithHolder(
            painterResource = painterResource(R.drawable.outline_email_24),
            stringResource = stringResource(R.string.email_address),
            text = emailInput,
            onValueChange = { emailInput.value = it }
        )

        CommonInputFieldWithHolder(
            painterResource = painterResource(R.drawable.baseline_person_outline_24),
            stringResource = stringResource(R.string.display_name),
            text = displayNameInput,
            onValueChange = { displayNameInput.value = it }
        )
    }

    @Composable
    fun UserDetailsScreen() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .padding(top = 54.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The empty contentDescription gives the logo no spoken label.
            Image(
                painterResource(id = R.drawable.logo),
                contentDescription = "",
                modifier = Modifier.width(65.dp).height(65.dp)
            )
            CommonText(
                text = stringResource(R.string.almost_there_fill_required_user_details),
                style = MaterialTheme.typography.headlineSmall.copy(fontSize = 24.sp),
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(16.dp)
            )
            // The fields come before the button, so they appear above it in the Column.
            InputField()
            InputButton()
        }
    }

    override fun initObservables() {
        // One dialog is created for each initObservables call and reused for every network state
        // change, so show and dismiss act on the same instance.
        val dialog = ProgressDialogs.progressDialog(this@UserDetailsComposeActivity, "", "")

        mViewModel.networkState.observe(this) { networkState ->
            when (networkState) {
                NetworkState.LOADING -> dialog.show()
                NetworkState.NO_NETWORK -> {
                    dialog.dismiss()
                    ToastUtils.showToast(R.string.no_internet_connection)
                }
                else -> dialog.dismiss()
            }
        }

        mViewModel.updateUserDetailsResponse.observe(this) {
            // Only the exact string "1000" counts as success. Any other code shows the server's
            // message and keeps the screen open.
            if (it.statusCode == "1000") {
                UserPrefs.email = emailInput.value
                UserPrefs.displayName = displayNameInput.value
                // finish() does not stop this block, so the "log_in" event is still posted
                // afterwards.
                finish()
                EventBus.getDefault().post("log_in")
            } else {
                ToastUtils.showToast(it.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    UserDetailsScreen()
                }
            }
        }
    }

    /**
     * Renders through NovelplusandroidTheme but without a Surface, so it lacks the background
     * colour that onCreate applies.
     */
    @Preview(showBackground = true)
    @Composable
    fun preview(){
        NovelplusandroidTheme {
            UserDetailsScreen()
        }
    }

    override fun removeObservables() {
        // Removes the same two observers that initObservables registers, keyed by this activity as
        // owner.
        mViewModel.updateUserDetailsResponse.removeObservers(this)
        mViewModel.networkState.removeObservers(this)
    }
}
