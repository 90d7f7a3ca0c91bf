/*
 * Builds the main screen's navigation graph, mapping four route strings to screens whose view
 * models all come from the passed-in activity. The controller comes from the shared app state, so
 * any code holding that state moves the same back stack. The write route checks login each time it
 * is composed: logged-in users get the writer screen, and others get a dialog whose login button
 * sends an analytics event and opens the login-selection activity. The featured screen reports
 * scroll visibility changes back to the caller through onScrolledDownChange.
 */
package com.callazo.novel.navigation

import android.app.AlertDialog
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.screen.NPAppState
import com.callazo.novel.ui.screen.FeaturedScreen
import com.callazo.novel.ui.screen.LibraryScreen
import com.callazo.novel.ui.screen.ProfileScreen
import com.callazo.novel.ui.screen.WriterNovelScreen
import com.callazo.novel.util.AnalyticsEvents

@Composable
fun NPNavHost(
    appState: NPAppState,
    modifier: Modifier = Modifier,
    startDestination: String = "featured",
    activity: MainComposeActivity,
    onScrolledDownChange: (isVisible: Boolean) -> Unit,
) {
    // The controller is taken from appState, and the profile screen also receives appState, so
    // both navigate on one controller.
    val navController = appState.navController

    // startDestination must match one of the route strings declared below.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ) {
        composable("featured") {
            FeaturedScreen(
                activity = activity,
                composeViewModel = activity.featuredViewModel,
                rankingViewModel = activity.rankingViewModel,
                scrollDownCallBack = { isVisible -> onScrolledDownChange(isVisible) }
            )
        }

        composable("write") {
            // Login is read when this route composes, so the branch follows the login state at
            // that moment.
            if (UserPrefs.isUserLogIn()) {
                WriterNovelScreen(
                    appComposeActivity = activity,
                    viewModel = activity.writeViewModel
                )
            } else {
                // ---- NOT LOGGED IN ----
                AlertDialog.Builder(activity).apply {
                    setTitle(activity.resources.getString(R.string.start_writing_title))
                    setMessage(activity.resources.getString(R.string.start_writing_msg))
                    setNeutralButton(activity.resources.getString(R.string.cancel), null)
                    // Only this button leads to login; the neutral button has a null listener, so
                    // it just closes the dialog.
                    setPositiveButton(activity.resources.getString(R.string.btn_login)) { _, _ ->
                        AnalyticsEvents.sendSelectEvent(
                            "btn_click",
                            "Write"
                        )
                        activity.startActivity(
                            Intent(activity, LoginSelectionComposeActivity::class.java)
                        )
                    }
                    show()
                }
            }
        }

        composable("library") {
            LibraryScreen(activity.libraryViewModel,activity)
        }

        composable("profile") {
            ProfileScreen(
                appComposeActivity = activity,
                viewModel = activity.profileViewModel,
                navController,
                appState
            )
        }
    }
}
