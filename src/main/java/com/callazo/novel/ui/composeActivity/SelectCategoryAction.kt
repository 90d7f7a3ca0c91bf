/*
 * No-argument action bound to one category; each call writes that category into the shared
 * selection.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.KeyText
import androidx.compose.runtime.MutableState

class SelectCategoryAction(
    private val category: KeyText,
    private val selectedCategory: MutableState<KeyText>
) : () -> Unit {
    override fun invoke() {
       selectedCategory.value = category
    }
}
