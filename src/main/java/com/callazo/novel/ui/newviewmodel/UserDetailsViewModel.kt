/*
 * Handles the user-details screen's first-login submission and sign-out. getFirstTimeLoginInfo
 * passes the request map and this ViewModel's CompositeDisposable to the repository, so onCleared
 * can dispose whatever it registers. logOut branches on UserPrefs.loginWith: a Google login first
 * signs out of the Google client and, once that task completes, clears the local session and
 * finishes the activity. Any other value clears the local session at once without finishing the
 * activity. Clearing the local session also logs out of Facebook when a token is present and posts
 * a manual_logout event.
 */
package com.callazo.novel.ui.newviewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import app.prefs.UserPrefs
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.AuthenticationRepository
import com.callazo.novel.ui.composeActivity.UserDetailsComposeActivity
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class UserDetailsViewModel(private val repository: AuthenticationRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val networkState by lazy {
        repository.networkState
    }

    val updateUserDetailsResponse by lazy {
        repository.updateUserDetailsResponse
    }

    fun getErr() = repository.errResponse


    fun getFirstTimeLoginInfo(requestParam: Map<String,String>) {
        repository.getFirstTimeLoginInfo(compositeDisposable,requestParam)
    }

    fun logOut(userDetailsComposeActivity: UserDetailsComposeActivity) {
        Log.d("Avery", "App Preferences platform : ${UserPrefs.loginWith}")
        // Only the exact value "G" takes the Google path; any other value, null included, goes
        // straight to local sign-out.
        if (UserPrefs.loginWith == "G") {
            signOutFromGoogle(userDetailsComposeActivity)
        } else {
            signOutFromNovelPlus()
        }
    }


    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun signOutFromGoogle(userDetailsComposeActivity: UserDetailsComposeActivity) {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(userDetailsComposeActivity.getString(R.string.default_web_client_id))
            .requestEmail()
            .requestProfile()
            .build()

        val googleSignInClient = GoogleSignIn.getClient(userDetailsComposeActivity, gso)

        googleSignInClient.signOut()
            .addOnCompleteListener {
                signOutFromNovelPlus()
                userDetailsComposeActivity.finish()
            }
    }

    private fun signOutFromNovelPlus() {
        UserPrefs.logout()
        if (AccessToken.getCurrentAccessToken() != null){
            LoginManager.getInstance().logOut()
        }
        UserPrefs.showWriterProfile = 0
        // Posted after preferences are cleared, so subscribers to this string event see the
        // logged-out state.
        EventBus.getDefault().post("manual_logout")
    }
}
