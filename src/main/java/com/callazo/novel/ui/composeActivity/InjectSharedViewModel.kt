/*
 * Resolves a CommentViewModel from the Koin scope of the given component callbacks on every
 * invoke, passing the optional qualifier and parameter factory through as given.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.newviewmodel.CommentViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class InjectSharedViewModel(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<CommentViewModel> {
    override fun invoke(): CommentViewModel = callbacks.getKoinScope().get(CommentViewModel::class, qualifier, parameters)
}
