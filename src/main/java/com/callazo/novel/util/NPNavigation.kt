/*
 * Compose helpers for the bottom navigation: an item wrapper, its colors read from resources, and
 * a test of whether the current destination belongs to a tab.
 */
package com.callazo.novel.util

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import com.callazo.novel.R
import com.callazo.novel.navigation.NavigationTab

/**
 * A bottom bar item that shows selectedIcon while selected and icon otherwise.
 */
@Composable
fun RowScope.NPNavigationBarItem(
    selected: Boolean,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    selectedIcon: @Composable () -> Unit = icon,
    label: @Composable (() -> Unit)? = null,
    colors: NavigationBarItemColors,
) {
    // Only the icon is swapped by selected. Since selectedIcon defaults to icon, an item given no
    // selectedIcon looks the same either way.
    NavigationBarItem(
        selected = selected,
        onClick = onClick,
        icon = if (selected) selectedIcon else icon,
        modifier = modifier,
        label = label,
        colors = colors
    )
}

/**
 * These are composable because colorResource reads the resources of the current composition's
 * context.
 */
object NPNavigationDefaults {
    @Composable
    fun navigationSelectedItemColor() = colorResource(R.color.default_color)

    @Composable
    fun navigationContentColor() = colorResource(R.color.grey_636366)
}

/** True when the destination, or one of its parents, is the tab's route ("featured" for FEATURED). */
fun NavDestination?.isTopLevelDestinationInHierarchy(destination: NavigationTab) =
    this?.hierarchy?.any { it.route.equals(destination.name, ignoreCase = true) } ?: false
