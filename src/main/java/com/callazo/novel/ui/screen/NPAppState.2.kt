package com.callazo.novel.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.rememberNavController
import com.callazo.novel.ui.common.TrackDisposableJank

@Composable
private fun NavigationTrackingSideEffect(navController: NavHostController) {
    // The ListenerDisposable returned here removes this same listener instance on dispose. A new
    // listener object would not match the one that was added, so it would not be removed.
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
fun rememberNPAppState(navController: NavHostController = rememberNavController()): AppState {
    NavigationTrackingSideEffect(navController)

    // Keyed on navController: recomposition with the same controller reuses this AppState, and a
    // different controller creates a new one.
    return remember(navController) {
        AppState(navController)
    }
}

/**
 * Takes options before route, the reverse of navigate's order.
 */
fun NavController.navigateTo(navOptions: NavOptions, route: String) {
    navigate(route, navOptions)
}

/**
 * Removes the [listener] from the [navController] when disposed
 */
private class ListenerDisposable(
    private val navController: NavHostController,
    private val listener: NavController.OnDestinationChangedListener,
) : DisposableEffectResult {
    override fun dispose() {
        navController.removeOnDestinationChangedListener(listener)
    }
}
