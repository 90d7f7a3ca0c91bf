/*
 * Holds one shared composable that renders the show-your-support string in white inside a row
 * scope.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText

internal object SupportTopUpButtonLambda {
    /**
     * The RowScope receiver limits this to row-type slots such as button content, and both
     * resources resolve at composition time.
     */
    val content: @Composable RowScope.() -> Unit = {
        CommonText(
            text = stringResource(R.string.show_your_support_text),
            color= colorResource(id = R.color.white))
    }
}
