/*
 * Holds two RowScope composable lambdas that render the report-profile and cancel strings in white
 * through CommonText.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

object AuthorProfileComposableSingletons {
    /**
     * Created once when the object is initialized, so every caller shares this single lambda
     * instance.
     */
    val lambda1: @Composable (RowScope.() -> Unit) = {  CommonText(stringResource(id = R.string.report_profile), colorResource(id = R.color.white ))}
val lambda2: @Composable (RowScope.() -> Unit) = {  CommonText(stringResource(id = R.string.cancel), colorResource(id = R.color.white ))}
}
