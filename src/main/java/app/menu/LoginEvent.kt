package app.menu

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.callazo.novel.data.model.ThirdPartyDataResp
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task

/**
 * What the login selection screen tells LoginViewModel.
 */
sealed class LoginEvent {
    /** The device id is known: Facebook login can be set up. */
    data class AndroidIdReady(val deviceId: String, val activity: Activity) : LoginEvent()

    /** The screen is shown: Google sign-in can be set up. */
    data class ScreenOpened(val activity: Activity) : LoginEvent()

    data class OpenGoogleLogin(val resultLauncher: ActivityResultLauncher<Intent>) : LoginEvent()

    data class OpenFacebookLogin(val activity: Activity) : LoginEvent()

    data class GoogleSignInResult(val googleSignInData: Task<GoogleSignInAccount>, val deviceId: String) : LoginEvent()

    /** The server login succeeded; platform is "G" or "F". */
    data class ThirdPartyLoginSuccess(val data: ThirdPartyDataResp?, val platform: String) : LoginEvent()

    /** The push token is registered, which ends the login. */
    data class DeviceTokenReady(val activity: Activity) : LoginEvent()

    data class NavigateTo(val targetClass: Class<*>, val activity: Activity) : LoginEvent()
}
