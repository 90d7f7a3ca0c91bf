/*
 * Bridges a settings and account screen to authentication work. The menu methods emit MenuAction
 * values on a shared flow that the UI collects, while the login, device token and logout calls are
 * forwarded to AuthenticationRepository. The Rx-based repository calls share one
 * CompositeDisposable, which is disposed in onCleared. Sign-out clears local prefs, ends any
 * Facebook session and posts "manual_logout" on EventBus; the Google path does this only after
 * Google sign-out completes.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.menu.MenuAction
import app.prefs.UserPrefs
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.callazo.novel.R
import com.callazo.novel.data.model.FacebookLoginRequest
import com.callazo.novel.data.model.GoogleLoginRequest
import com.callazo.novel.data.model.LoginRequest
import com.callazo.novel.data.newrepository.AuthenticationRepository
import com.callazo.novel.ui.composeActivity.SettingComposeActivity
import com.callazo.novel.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AccountViewModel(private val repository: AuthenticationRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * As a SharedFlow without replay, every emitted action reaches current collectors, and a new
     * collector does not receive earlier actions.
     */
    private val _settingEvent = MutableSharedFlow<MenuAction?>()
    val settingEvent = _settingEvent.asSharedFlow()

    /**
     * networkState and logoutResponse are read from the repository on first access and then
     * cached, whereas err reads repository.errResponse again on every access.
     */
    val networkState by lazy { repository.networkState }
    val logoutResponse by lazy { repository.logoutResponse }
    val err get() = repository.errResponse

    /**
     * emit suspends until each current collector has taken the action, which is why callers launch
     * it in viewModelScope; with no collector the action is dropped.
     */
    private suspend fun handleEvent(action: MenuAction) {
        _settingEvent.emit(action)
    }
    fun aboutUs( ) { viewModelScope.launch { handleEvent(MenuAction.AboutUsAction) } }
    fun checkUpdateAvailable( ) { viewModelScope.launch {handleEvent(MenuAction.CheckUpdateAction) } }
    fun clearCache( ) { viewModelScope.launch {  handleEvent(MenuAction.ClearCacheAction)  } }
    fun community( ) { viewModelScope.launch { handleEvent(MenuAction.CommunityAction)  } }
    fun help( ) { viewModelScope.launch {handleEvent(MenuAction.HelpAction)  } }
    fun logout( ) { viewModelScope.launch {  handleEvent(MenuAction.LogOut) } }
    fun logoutAction( ) { viewModelScope.launch { handleEvent(MenuAction.LogOutAction) } }
    fun shareDialog( ) { viewModelScope.launch {   handleEvent(MenuAction.ShareDialogAction)  } }
    /**
     * Only "id" and "ms" pick a specific language; any other code, for example "fr", emits
     * EnglishLanguageAction.
     */
    fun setupLanguage(languageCode: String) {
        viewModelScope.launch {
            when (languageCode) {
                "id" -> handleEvent(MenuAction.IndonesiaLanguageAction)
                "ms" -> handleEvent(MenuAction.MalayLanguageAction)
                else -> handleEvent(MenuAction.EnglishLanguageAction)
            }
        }
    }
    /**
     * Passing the shared disposable lets onCleared cancel this login's subscription if the
     * ViewModel goes away mid-request.
     */
    fun googleLogin(request: GoogleLoginRequest) {
        repository.googleLogin(compositeDisposable, request)
    }

    fun facebookLogin(request: FacebookLoginRequest) {
        repository.facebookLogin(compositeDisposable, request)
    }

    /**
     * The repository call runs in viewModelScope, so it is cancelled if the ViewModel is cleared
     * before it finishes.
     */
    fun logoutApi( ) {
        viewModelScope.launch {
            repository.logout()
        }
    }
    fun updateDeviceToken() {
        repository.updateDeviceToken(compositeDisposable)
    }

    fun login(request: LoginRequest) {
        repository.login(compositeDisposable, request)
    }

    /**
     * Clears stored user state and resets showWriterProfile to 0 before posting "manual_logout",
     * so EventBus subscribers see the logged-out state.
     */
    fun signOutFromNovelPlus() {
        UserPrefs.logout()
        // Also end the Facebook session if one is active
        if (AccessToken.getCurrentAccessToken() != null)
            LoginManager.getInstance().logOut();
        ToastUtils.showToast("Successfully Logout");
        UserPrefs.showWriterProfile = 0
        EventBus.getDefault().post("manual_logout")
    }

    fun signOutFromGoogle(settingComposeActivity: SettingComposeActivity) {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(settingComposeActivity.getString(R.string.default_web_client_id))
            .requestEmail()
            .requestProfile()
            .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(settingComposeActivity, gso)
        // The completion listener runs whether Google sign-out succeeded or failed, so local
        // sign-out always follows.
        mGoogleSignInClient.signOut().addOnCompleteListener {
            signOutFromNovelPlus()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any pending subscriptions started by login, googleLogin, facebookLogin or
        // updateDeviceToken.
        compositeDisposable.dispose()
    }
}
