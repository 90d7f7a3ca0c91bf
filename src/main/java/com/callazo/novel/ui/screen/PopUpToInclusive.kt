/*
 * Marks a popUpTo as inclusive, so the target destination is popped as well.
 */
package com.callazo.novel.ui.screen

import androidx.navigation.PopUpToBuilder

internal val PopUpToInclusive: PopUpToBuilder.() -> Unit = {
    inclusive = true
}
