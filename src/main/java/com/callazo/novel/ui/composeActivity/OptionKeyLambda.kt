package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.KeyText
import kotlin.jvm.internal.Lambda

// Content type of each option item; always null.
internal class OptionKeyLambda(
    private val items: List<KeyText>
) : Lambda<Any?>(1), Function1<Int,Any?> {
    /**
     * An index outside items throws. The looked-up item is otherwise discarded.
     */
    override fun invoke(it: Int): Any? {
        items[it]
        return null
    }
}
