/*
 * Resolves a CommentViewModel from the Koin scope of any ComponentCallbacks receiver, passing
 * through an optional qualifier and lazily built parameters.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.CommentViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

fun ComponentCallbacks.InjectChapterCommentsViewModel(
    qualifier: Qualifier? = null,
    parameters: (() -> ParametersHolder)? = null
): CommentViewModel {
    // Koin's get throws if no matching definition exists in this scope.
    return getKoinScope().get(
        CommentViewModel::class,
        qualifier,
        parameters
    )
}
