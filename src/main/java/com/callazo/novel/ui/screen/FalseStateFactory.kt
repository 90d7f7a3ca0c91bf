package com.callazo.novel.ui.screen

import k2.h3_2
import k2.r1_2

private object FalseStateFactory : () -> r1_2<Boolean> {
    override fun invoke(): r1_2<Boolean> = h3_2.k(false)
}
