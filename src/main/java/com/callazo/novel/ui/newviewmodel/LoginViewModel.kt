/*
 * Drives the login screen through LoginEvent values passed to handleEvent, and exposes the
 * repository's response, error and network state for the UI. Setup events must arrive first:
 * AndroidIdReady registers FacebookLoginCallback on the shared CallbackManager, and ScreenOpened
 * builds the Google sign-in client that OpenFacebookLogin and OpenGoogleLogin then rely on. Both
 * sign-ins end in repository suspend calls launched in viewModelScope. ThirdPartyLoginSuccess
 * saves the returned session to UserPrefs, records the first-login flag and starts a device token
 * update. DeviceTokenReady then opens UserDetailsComposeActivity on a first login, or posts
 * "log_in" and finishes the activity.
 */
package com.callazo.novel.ui.newviewmodel

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.callazo.novel.R
import com.callazo.novel.data.model.FacebookLoginRequest
import com.callazo.novel.data.model.GoogleLoginRequest
import com.callazo.novel.data.model.LoginRequest
import com.callazo.novel.data.newrepository.AuthenticationRepository
import com.callazo.novel.ui.composeActivity.UserDetailsComposeActivity
import com.callazo.novel.util.AnalyticsEvents
import app.menu.LoginEvent
import app.prefs.UserPrefs
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LoginViewModel(private val repository: AuthenticationRepository) :
    ViewModel() {
    /**
     * Stays null until ScreenOpened runs initGoogleLogin, so an earlier OpenGoogleLogin does
     * nothing.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Holds the Rx subscriptions made through login() and is disposed in onCleared.
     */
    private val compositeDisposable = CompositeDisposable()
    private var loginManager: LoginManager = LoginManager.getInstance()
    /**
     * One manager serves both registerCallback in initFbLogin and logIn in loginFacebook, which is
     * how SDK results reach FacebookLoginCallback.
     */
    private val fbCallbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Internal so that FacebookLoginCallback can log under the same tag.
     */
    internal val tag: String = LoginViewModel::class.java.simpleName
    /**
     * Written on ThirdPartyLoginSuccess and read later on DeviceTokenReady, so the server's
     * first-login flag decides where the user goes after the token update.
     */
    private var isFirstTimeLogin: MutableState<Boolean> = mutableStateOf(false)

    /**
     * This is a getter, so each read goes to the repository, unlike the lazy properties below that
     * keep the first reference.
     */
    val err get() = repository.errResponse

    val networkState by lazy {
        repository.networkState
    }
    val loginResponse by lazy {
        repository.loginResponse
    }

    val facebookLoginResponse by lazy {
        repository.facebookLoginResponse
    }

    val suspendDeviceTokenResponse by lazy {
        repository.suspendDeviceTokenResponse
    }

    val suspendFacebookLoginResponse by lazy {
        repository.suspendFacebookLoginResponse
    }

    val suspendGoogleLoginResponse by lazy {
        repository.suspendGoogleLoginResponse
    }


    fun handleEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.AndroidIdReady -> initFbLogin(event.deviceId, event.activity)
            is LoginEvent.ScreenOpened -> initGoogleLogin(event.activity)
            is LoginEvent.OpenFacebookLogin -> loginFacebook(event.activity)
            is LoginEvent.OpenGoogleLogin -> googleSignInClient?.let {
                // The sign-in intent returns through the caller's launcher, which is expected to
                // send back GoogleSignInResult.
                event.resultLauncher.launch(it.signInIntent)
            }

            is LoginEvent.GoogleSignInResult -> handleGoogleLogin(event.googleSignInData, event.deviceId)
            is LoginEvent.DeviceTokenReady -> {
                if (isFirstTimeLogin.value) {
                    navigateToComposeActivity(UserDetailsComposeActivity::class.java, event.activity)
                } else {
                    EventBus.getDefault().post("log_in")
                    event.activity.finish()
                }
            }

            is LoginEvent.ThirdPartyLoginSuccess -> {
                // A null payload is ignored: UserPrefs stay unchanged and no device token update
                // starts.
                val data = event.data
                data?.let {
                    UserPrefs.oldAccessToken = it.oldAccessToken
                    UserPrefs.accessToken = it.accessToken
                    UserPrefs.userName = data.user?.username ?: ""
                    UserPrefs.displayName = data.user?.displayName ?: ""
                    UserPrefs.email = data.user?.email ?: ""
                    UserPrefs.userName = data.user?.username ?: ""
                    UserPrefs.isSubscribed = data.user?.isSubscribed ?: false
                    UserPrefs.userId = data.user?.encodedId ?: ""
                    UserPrefs.loginWith = event.platform
                    Log.d("Avery", "Event platform : " + event.platform)
                    // A missing user or wallet stores a balance of 0.
                    UserPrefs.walletAmount = data.user?.wallet?.totalWalletBalance ?: 0
                    // Sets the flag once, and later logins leave it true.
                    if (!UserPrefs.extendLoginInfo) {
                        UserPrefs.extendLoginInfo = true
                    }
                    isFirstTimeLogin.value = data.firstTimeLogin

                    // Runs last, after every session field above is saved.
                    updateDeviceToken()
                }
            }

            is LoginEvent.NavigateTo -> navigateToComposeActivity(event.targetClass, event.activity)
        }
    }

    private fun googleLogin(request: GoogleLoginRequest) {
        viewModelScope.launch {
            repository.googleLoginSuspend(request)
        }
    }

    private fun handleGoogleLogin(task: Task<GoogleSignInAccount>, deviceId: String) {
        try {
            // getResult throws ApiException when the sign-in task failed, and the catch below logs
            // its status code.
            task.getResult(ApiException::class.java).let { account ->
                Log.d(tag, "LogIn Successfully G+")
                // account.id is passed as is, even when it is null.
                viewModelScope.launch(Dispatchers.IO) {
                    googleLogin(
                        GoogleLoginRequest(
                            account.id, deviceId, UserPrefs.fcmRegistrationId
                        )
                    )
                }
                // Keeps the previous profile picture when Google returns no photo URL.
                account.photoUrl?.let { img ->
                    UserPrefs.profilePic = img.toString()
                }
                AnalyticsEvents.sendLoginEvent("g_plus")
            }
        } catch (e: ApiException) {
            Log.w(tag, "Google SignIn:failed code= " + e.statusCode)
        }
    }

    private fun initFbLogin(deviceId: String, activity: Activity) {
        loginManager.registerCallback(
            fbCallbackManager,
            FacebookLoginCallback(activity, this, deviceId)
        )
    }

    private fun initGoogleLogin(activity: Activity) {
        // Requests an ID token for the app's web client id, plus email and profile.
        googleSignInClient = GoogleSignIn.getClient(
            activity,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build()
        )
    }

    private fun loginFacebook(activity: Activity) {
        AnalyticsEvents.sendLoginEvent("facebook")
        // The cast needs an activity that implements ActivityResultRegistryOwner, or it throws
        // ClassCastException; the email permission lets the Graph request read the email.
        loginManager.logIn(
            activity as ActivityResultRegistryOwner,
            fbCallbackManager, listOf("email", "public_profile")
        )
    }

    private fun navigateToComposeActivity(
        c: Class<*>, activity: Activity
    ) {
        activity.startActivity(Intent(activity, c))
    }

    /**
     * Called from FacebookLoginCallback, and the result appears through the repository's Facebook
     * response objects.
     */
    fun facebookLogin(
        request: FacebookLoginRequest
    ) {
        viewModelScope.launch {
            repository.facebookLoginSuspend(request)
        }
    }

    fun login(request: LoginRequest) {
        repository.login(compositeDisposable, request)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    private fun updateDeviceToken() {
        // The repository call runs on the IO dispatcher and is cancelled with viewModelScope when
        // the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            repository.updateDeviceTokenSuspend()
        }
    }
}
