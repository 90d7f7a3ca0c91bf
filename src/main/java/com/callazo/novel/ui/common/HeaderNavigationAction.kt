package com.callazo.novel.ui.common

import com.callazo.novel.ui.screen.headerNavigation

/**
 * A reusable no-argument callback that forwards each call to headerNavigation.
 */
object HeaderNavigationAction : Function0<Unit> {
        override fun invoke() {
            headerNavigation()
        }
    }
