/*
 * Wraps a NavHostController with the app's top-level tab navigation. rememberNPAppState attaches a
 * destination-change listener through the jank tracker and keeps one NPAppState per controller.
 * navigateToTopLevelDestination maps each tab to a route with one shared set of nav options, so a
 * tab switch replaces the back stack while saving and restoring each tab's screens. The write tab
 * is gated on login and otherwise offers a dialog leading to the login selection activity.
 */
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
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.compose.rememberNavController
import com.callazo.novel.ui.common.TrackDisposableJank

class NPAppState(
    val navController: NavHostController
) {
    /**
     * Every NavigationTab entry, in enum declaration order.
     */
    val topLevelDestinations: List<NavigationTab> = NavigationTab.entries

    /**
     * Backed by back-stack state, so a composable reading it recomposes on each navigation; it is
     * null while the stack has no entry.
     */
    val currentDestination: NavDestination?
        @Composable get() = navController.currentBackStackEntryAsState().value?.destination

    fun navigateToTopLevelDestination(
        topLevelDestination: NavigationTab,
        activity: Activity
    ) {
        // Each tab switch runs inside a trace section named after the tab, for example Navigation:
        // LIBRARY.
        trace("Navigation: ${topLevelDestination.name}") {
            val topLevelNavOptions = navOptions {
                // Popping up to and including the graph's start destination empties the stack, and
                // saveState keeps the popped screens' state.
                popUpTo(navController.graph.findStartDestination().id) {
                    inclusive = true
                    saveState = true
                }
                // launchSingleTop prevents a second copy when the current tab is picked again;
                // restoreState brings back what saveState stored for the target route.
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
                    // When no user is logged in, a dialog is shown instead and the back stack is
                    // left as it is.
                    if (UserPrefs.isUserLogIn()) {
                        navigateTo(navController, topLevelNavOptions, "write")
                    } else {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(activity.resources.getString(R.string.start_writing_title))
                        builder.setMessage(activity.resources.getString(R.string.start_writing_msg))
                        // With a null listener, the neutral button only dismisses the dialog.
                        builder.setNeutralButton(
                            activity.resources.getString(R.string.cancel),
                            null
                        )
                        // Logs a select event before opening the login selection activity; the
                        // dialog and button arguments are unused.
                        builder.setPositiveButton(activity.resources.getString(R.string.btn_login)
                        ) { di, i ->
                            AnalyticsEvents.sendSelectEvent("btn_click", "Write")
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

    /**
     * A plain field, not Compose state, so changing it triggers no recomposition; it lives as long
     * as the remembered instance.
     */
    var hasNavigatedToInboxFromDeepLink = false
}

@Composable
private fun NavigationTrackingSideEffect(navController: NavHostController) {
    // The listener is added inside the tracker's effect block and returned as a
    // ListenerDisposable, so disposing the effect removes it.
    TrackDisposableJank(navController) { metricsHolder ->
        val listener =
            NavController.OnDestinationChangedListener { _, _, _ ->
                metricsHolder.state
            }

        navController.addOnDestinationChangedListener(listener)

        ListenerDisposable(navController, listener)
    }
}

@Composable
fun rememberNPAppState(navController: NavHostController = rememberNavController()): NPAppState {
    // Runs on every composition of the caller with the same controller that keys the remembered
    // state.
    NavigationTrackingSideEffect(navController)

    // Keyed on navController, so recompositions reuse one instance and a different controller gets
    // a new one.
    return remember(navController) {
        NPAppState(navController)
    }
}

/**
 * Each route branch goes through here, so all of them navigate with the same options.
 */
fun navigateTo(navController: NavController, navOptions: NavOptions, route: String) {
    navController.navigate(route, navOptions)
}

/**
 * Removes the [listener] from the [navController] when disposed
 */
private class ListenerDisposable(
    private val navController: NavHostController,
    private val listener: NavController.OnDestinationChangedListener,
) : DisposableEffectResult {
    override fun dispose() {
        // Undoes the addOnDestinationChangedListener call, so the listener does not outlive the
        // effect.
        navController.removeOnDestinationChangedListener(listener)
    }
}
