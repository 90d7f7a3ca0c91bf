/*
 * Holds reusable composable lambdas: an empty slot, plus two RowScope labels that render the
 * gallery and camera titles as white CommonText.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

object AccSettingsComposableSingletons {
    /**
     * Empty body that draws nothing, for a composable slot that must be filled but should show no
     * content.
     */
    val lambda1: @Composable () -> Unit = {  }
val lambda2: @Composable (RowScope.() -> Unit) = {  CommonText(stringResource(id = R.string.title_gallery), colorResource(id = R.color.white ))}
val lambda3: @Composable (RowScope.() -> Unit) = {  CommonText(stringResource(id = R.string.title_camera), colorResource(id = R.color.white ))}
}
