package com.callazo.novel.ui.screen

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navOptions
import androidx.tracing.trace
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.navigation.NavigationTab
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity
import com.callazo.novel.util.AnalyticsEvents

class NPAppState(
    val navController: NavHostController
) {
    val topLevelDestinations: List<NavigationTab> = NavigationTab.entries

    val currentDestination: NavDestination?
        @Composable get() = navController.currentBackStackEntryAsState().value?.destination

    fun navigateToTopLevelDestination(
        topLevelDestination: NavigationTab,
        activity: Activity
    ) {
        // The trace section is named after the tab, so each tab switch shows up separately in a
        // system trace.
        trace("Navigation: ${topLevelDestination.name}") {
            val topLevelNavOptions = navOptions {
                // Popping up to and including the start destination leaves only the chosen tab on
                // the back stack, so back exits the graph instead of walking through earlier tabs.
                popUpTo(navController.graph.findStartDestination().id) {
                    inclusive = true
                }
                // Tapping the current tab again does not push a second copy of it.
                launchSingleTop = true
                restoreState = true
            }

            when (topLevelDestination) {
                NavigationTab.FEATURED -> navigateTo(
                    navController,
                    topLevelNavOptions,
                    "featured"
                )

                NavigationTab.LIBRARY -> navigateTo(
                    navController,
                    topLevelNavOptions,
                    "library"
                )
                NavigationTab.WRITE -> {
                    // Writing needs a logged-in user; guests get a dialog and the current
                    // destination stays unchanged.
                    if (UserPrefs.isUserLogIn()) {
                        navigateTo(navController, topLevelNavOptions, "write")
                    } else {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(activity.resources.getString(R.string.start_writing_title))
                        builder.setMessage(activity.resources.getString(R.string.start_writing_msg))
                        // Cancel has no listener, so it only dismisses the dialog.
                        builder.setNeutralButton(
                            activity.resources.getString(R.string.cancel),
                            null
                        )
                        builder.setPositiveButton(activity.resources.getString(R.string.btn_login)
                        ) { di, i ->
                            AnalyticsEvents.sendSelectEvent("btn_click", "Write")
                            // Login is a separate activity, not a destination in this nav graph.
                            activity.startActivity(Intent(activity, LoginSelectionComposeActivity::class.java))
                        }
                        builder.show()
                    }

                }
                NavigationTab.PROFILE -> navigateTo(
                    navController,
                    topLevelNavOptions,
                    "profile"
                )
            }
        }

    }

    var hasNavigatedToInboxFromDeepLink = false
}
