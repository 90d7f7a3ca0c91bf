/*
 * Reusable navArgument configuration block that declares a navigation argument as a string type.
 */
package com.callazo.novel.ui.composeActivity

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object StringArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }

}
