/*
 * Wraps a callback as a function object that just calls moveToChapter.
 */
package com.callazo.novel.ui.screen

internal class MoveToChapterAction (val moveToChapter: () -> Unit): (() -> Unit) {
    override fun invoke() {
        moveToChapter.invoke()
    }
}
