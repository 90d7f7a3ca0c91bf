/*
 * Hosts the login selection Compose screen and closes itself when the string "log_in" arrives on
 * the default EventBus. One lazily resolved LoginViewModel is shared by the screen and the
 * network-state observer. The observer shows a progress dialog while loading and dismisses it for
 * any other state. EventBus registration starts in onStart and ends in onDestroy.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import app.dialog.ProgressDialogs
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.newviewmodel.LoginViewModel
import com.callazo.novel.ui.screen.LoginSelectionScreen
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.getKoinScope

class LoginSelectionComposeActivity : BaseComposeActivity() {

  /**
   * The view model is resolved from Koin on first access and then reused; the synchronized mode
   * makes concurrent first accesses get the same instance.
   */
  private val mViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoinScope().get<LoginViewModel>()
  }

  override fun initObservables() {
    // One dialog is created per initObservables call, and the observer below shows and dismisses
    // that same instance.
    val mProgressDialog: Dialog =
      ProgressDialogs.progressDialog(this, "", "")

    mViewModel.networkState.observe(this) { networkState ->
      when (networkState) {
        NetworkState.LOADING -> mProgressDialog.show()
        else -> mProgressDialog.dismiss()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContent {
      NovelplusandroidTheme {
        Surface {
          Scaffold { innerPadding ->
            LoginSelectionScreen(this, innerPadding, mViewModel = mViewModel)
          }
        }
      }
    }
  }

  override fun removeObservables() {
    mViewModel.networkState.removeObservers(this)
  }

  /**
   * Events are delivered on the main thread; any string other than "log_in" is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: String) {
    if (event.contentEquals("log_in")) {
      finish()
    }
  }

  override fun onStart() {
    super.onStart()
    // onStart runs on every return to the foreground, and EventBus throws if an already registered
    // subscriber registers again, so this check guards repeat starts.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  // Unregistered only when destroyed, so "log_in" still reaches this screen while the login
  // screen is over it.
  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

}
