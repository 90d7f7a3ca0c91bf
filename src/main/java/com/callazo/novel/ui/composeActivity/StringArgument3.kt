/*
 * Function object for navArgument builders that sets the argument's type to NavType.StringType.
 */
package com.callazo.novel.ui.composeActivity

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object StringArgument3 : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
