/*
 * Draws the floating button's library icon, red while the shared collected flag is true and grey
 * otherwise.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.R
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource

class LibraryFabContent(
    private val collected: Ref.ObjectRef<MutableState<Boolean>>
) {
    @Composable
    fun Content() {
        Image(
            painter = painterResource(if (collected.element.value) R.drawable.ic_library_red else R.drawable.ic_library_grey),
            contentDescription = "FAB",
            modifier = Modifier
                .size(50.dp)
                .padding(12.dp)
        )
    }
}
