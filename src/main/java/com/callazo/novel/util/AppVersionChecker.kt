/*
 * Posts a check_app_version String to the default EventBus when an observed lifecycle is created,
 * and again every 30 minutes while its lifecycleScope stays active. Subscribers to that String do
 * the actual check. One instance is shared through getInstance, and onDestroy reaches the loop
 * through the owner saved in onCreate, so onCreate must run first.
 */
package com.callazo.novel.util

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

//Singleton pattern
class AppVersionChecker private constructor(
    private val applicationContext: Context,
    private val externalScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
) :
    DefaultLifecycleObserver {

    private val tag = "Global-Helper"

    private lateinit var lifeCycleOwner: LifecycleOwner

    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds between posts.
     */
    private val appVersionInterval = 30 * 60 * 1000L //30 minutes

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        lifeCycleOwner = owner  //To store owner

        lifeCycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // The first post happens at once, before any delay, and the loop ends when the scope
            // is cancelled because delay then throws CancellationException.
            while (isActive) {
                Log.d(tag, "Counting down for app version checking......")
                checkForLatestAppVersion()

                delay(appVersionInterval)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        lifeCycleOwner.lifecycleScope.cancel()
    }

    private fun checkForLatestAppVersion() {
        //send event
        val eventBus = EventBus.getDefault()
        eventBus.post("check_app_version")
    }

    companion object {
        @Volatile
        private var instance: AppVersionChecker? = null

        /**
         * Double-checked locking: the volatile field is read without a lock and checked again
         * inside synchronized, so only one instance is built; later calls return that instance and
         * ignore their context argument.
         */
        fun getInstance(applicationContext: Context): AppVersionChecker {
            return instance ?: synchronized(this) {
                instance ?: AppVersionChecker(applicationContext).also { instance = it }
            }
        }
    }
}
