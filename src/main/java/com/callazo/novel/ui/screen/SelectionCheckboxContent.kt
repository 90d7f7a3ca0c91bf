package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.Notifications
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import k2.p_2
import androidx.compose.runtime.MutableState

private class SelectionCheckboxContent(
    private val checkState: MutableState<Boolean>,
    private val item: Notifications
) : (AnimatedVisibilityScope, Composer?, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer?,
        i: Int
    ) {
        if (p_2.J()) {
            p_2.V(
                2050141237,
                i,
                -1,
                "com.callazo.novel.ui.screen.DisplayItem.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (InboxScreen.kt:810)"
            )
        }
        val active = checkState.value
        val composer1 = composer!!
        composer1.A(-150825285)

        val invalidKey = composer1.T(checkState) or composer1.T(item)
        val cachedValue = composer1.B()

        val onCheckedChange = if (invalidKey || cachedValue === Composer.a.a()) {
            SelectionToggleHandler(item, checkState).also(composer1::r)
        } else {
            cachedValue
        }
        composer1.R()
        h2.a0_2.a(
            active,
            onCheckedChange as (Boolean) -> Unit,
            null,
            false,
            null,
            null,
            composer1,
            0,
            60
        )
        if (p_2.J()) {
            p_2.U()
        }
    }
}
