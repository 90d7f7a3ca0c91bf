/*
 * Renders one lazy-list item by composing AuthorPart and then NovelPart, in that order, within the
 * item's scope.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

object AuthorNovelItemLambda : Lambda<Unit>(3) {

    @Composable
    operator fun LazyItemScope.invoke() {
        AuthorPart()
        NovelPart()
    }
}
