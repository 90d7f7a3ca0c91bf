/*
 * Sets up process-wide state at start: Koin dependency injection, a static application context,
 * Firebase Analytics and UserPrefs. Other code reads the companion fields, so any use of context
 * before onCreate has run gets an uninitialized lateinit error. The billing and version helpers
 * come from their own getInstance on each access. The IAP repository is resolved once from Koin
 * and kept in a field.
 */
package com.callazo.novel.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import app.di.appModule
import app.prefs.UserPrefs
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.IAPRepository
import com.callazo.novel.googlebilling.BillingClientHelper
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.util.AppVersionChecker
import kotlin.system.exitProcess
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named

class NovelApplication : MultiDexApplication() {

    private var iapRepository: IAPRepository? = null

    companion object{
        /**
         * Captured when the companion is first initialized, before any handler set by this class,
         * so handleException can pass crashes on to the previous default handler.
         */
        val oldHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        lateinit var context: Context
        var mFirebaseAnalytics: FirebaseAnalytics? = null
        private var restartCount = 0
    }

    /**
     * Koin starts first so that later get() calls, such as the one in getIAPRepository, can
     * resolve the appModule bindings.
     */
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@NovelApplication)
            modules(appModule)
        }
        context = this
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        UserPrefs.init(this)
        FirebaseApp.initializeApp(/*context=*/this)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base) //Multidex support.
        MultiDex.install(this)
    }

    val billingClientHelper: BillingClientHelper get() {
        return BillingClientHelper.getInstance(context)
    }

    val globalHelper: AppVersionChecker get() {
        return AppVersionChecker.getInstance(context)
    }

    fun getIAPRepository(): IAPRepository {
        if (iapRepository != null)
            return iapRepository!!
        else {
            // Koin holds the one IAPRepository (default and "NewWithRetries" clients), so only one
            // purchase collector runs.
            iapRepository = get()
            return iapRepository!!
        }
    }

    private fun customCaughtException() {
        Thread.setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler { thread, throwable ->
            if (restartCount < 0) {
                restartCount++
                Handler(Looper.getMainLooper()).postDelayed({
                    // restart your application
                    restartApp()
                }, 2000)

            } else {
                handleException(
                    thread,
                    throwable)
            }
        })
    }

    /**
     * Forwards the crash to the handler saved in oldHandler. When there was none, the process
     * exits with status 1.
     */
    private fun handleException(thread: Thread,throwable: Throwable) {
        if (oldHandler != null) oldHandler.uncaughtException(thread, throwable) else exitProcess(
            1)
    }

    /**
     * The intent is started from the application context, outside any activity, so
     * FLAG_ACTIVITY_NEW_TASK is required. FLAG_ACTIVITY_CLEAR_TASK drops the existing task so the
     * main screen starts alone.
     */
    private fun restartApp() {
        Log.e("Activity restarted","Activity restarted")
        val intent = Intent(applicationContext, MainComposeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }
}
