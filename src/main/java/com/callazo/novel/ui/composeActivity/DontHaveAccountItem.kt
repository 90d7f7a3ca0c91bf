/*
 * Lazy-list item that shows the "don't have an account" prompt as centered link text, with 16dp
 * horizontal and 12dp vertical padding, whose action opens registration.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonTextWithLink

class DontHaveAccountItem(private val activity: LoginComposeActivity) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The same string is passed as both the full text and the linked text. A new
        // RegisterClickAction, holding only the activity reference, is built on every
        // recomposition.
        CommonTextWithLink(
            fullText = stringResource(id = R.string.dont_have_account),
            linkedText = stringResource(id = R.string.dont_have_account),
            action = RegisterClickAction(activity),
            false,
            textSize = 12.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.W400,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
        )
    }
}
