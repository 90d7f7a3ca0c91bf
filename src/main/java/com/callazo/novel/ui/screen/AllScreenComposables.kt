/*
 * Holds a lazy-list item lambda for the All screen that adds fixed vertical space, built once and
 * reused on every recomposition.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// AllScreen: 150.dp spacer item in the list
object AllScreenComposables {
    internal val lambda1: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(150.dp))
    }
}
