package com.callazo.novel.ui.screen

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState

internal object FalseStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
