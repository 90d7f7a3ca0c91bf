/*
 * Hosts the inbox as Compose content, wrapping InboxScreen in the app theme and a full-width
 * surface and handing it the Koin-injected notification view model and this activity. From onStart
 * on, the activity listens on the default EventBus and closes itself when the string event "write"
 * arrives on the main thread. It unregisters in onDestroy. Its observable hooks are left empty.
 */
package com.callazo.novel.ui.composeActivity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.newviewmodel.NotificationViewModel
import com.callazo.novel.ui.screen.InboxScreen
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class InboxComposeActivity : BaseComposeActivity() {
    /**
     * Resolved lazily by Koin the first time setContent reads it.
     */
    private val mViewModel: NotificationViewModel by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NovelplusandroidTheme {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    InboxScreen(mViewModel, this)
                }
            }
        }
    }
    override fun initObservables() {
    }
    override fun removeObservables() {
    }
    override fun onDestroy() {
        super.onDestroy()
        // The check makes unregistering a no-op when registration never happened.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    // Closes the inbox once a "write" event is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        // Any other string posted on the bus is ignored.
        if (event == "write") {
            finish()
        }
    }
    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity returns to the foreground, and EventBus throws if
        // the same subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
