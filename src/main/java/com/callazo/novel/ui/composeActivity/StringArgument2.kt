/*
 * Reusable navArgument block, passed as a function value, that marks an argument as string-typed.
 */
package com.callazo.novel.ui.composeActivity

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object StringArgument2 : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
