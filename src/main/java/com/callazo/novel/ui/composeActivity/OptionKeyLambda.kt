package com.callazo.novel.ui.composeActivity

import kotlin.jvm.internal.Lambda

// Content type of each option item; always null.
internal class OptionKeyLambda(
    private val items: List<NovelReason>
) : Lambda<Any?>(1), Function1<Int,Any?> {
    /**
     * An index outside items throws. The looked-up item is otherwise discarded.
     */
    override fun invoke(it: Int): Any? {
        items[it]
        return null
    }
}
