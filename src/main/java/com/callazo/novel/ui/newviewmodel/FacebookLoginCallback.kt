/*
 * Handles the Facebook SDK's login result for a LoginViewModel. Cancel and error each show an
 * error dialog on the given activity. Success sends an asynchronous Graph "me" request, stores a
 * picture URL built from the user id, and passes the email, Facebook id, device id and stored FCM
 * registration id to LoginViewModel.facebookLogin.
 */
package com.callazo.novel.ui.newviewmodel

import android.app.Activity
import android.util.Log
import androidx.core.os.bundleOf
import app.dialog.AlertDialogs
import app.prefs.UserPrefs
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.callazo.novel.data.model.FacebookLoginRequest

class FacebookLoginCallback(
    private val activity: Activity,
    private val loginViewModel: LoginViewModel,
    private val deviceId: String
) : FacebookCallback<LoginResult> {
    override fun onCancel() {
        AlertDialogs.errorDialog(
            activity,
            "Couldn't connect to facebook.", ""
        ).show()
    }

    override fun onError(error: FacebookException) {
        AlertDialogs.errorDialog(
            activity,
            "Facebook error : " + error.message, ""
        ).show()
    }

    override fun onSuccess(result: LoginResult) {
        try {
            // The Graph callback gets a null object when the request fails, and that case is only
            // logged under the view model's tag.
            GraphRequest.newMeRequest(result.accessToken) { `object`, _ ->
                if (`object` != null) {
                    UserPrefs.profilePic =
                        "https://graph.facebook.com/" + `object`.getString("id") + "/picture?type=normal"
                    // optString gives an empty email when the account did not share one, so the
                    // login request is still sent.
                    val email = `object`.optString("email", "")
                    val fbId = `object`.getString("id")
                    val fcmRegId = UserPrefs.fcmRegistrationId
                    loginViewModel.facebookLogin(
                        FacebookLoginRequest(
                            email, fbId, deviceId, fcmRegId
                        )
                    )
                } else Log.e(loginViewModel.tag, "Fb login success result :: null")
            }.apply {
                // Asks Graph only for these fields, and the callback reads only id and email.
                parameters = bundleOf("fields" to "id,email,first_name,last_name")
            }.executeAsync()

        } catch (e: Exception) {
            // The try covers building and dispatching the request, not the callback body that runs
            // later.
            e.printStackTrace()
        }
    }
}
