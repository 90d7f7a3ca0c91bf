/*
 * Resolves NovelDetailViewModel from the Koin scope of the given component only when invoked,
 * passing through an optional qualifier and parameter factory.
 */
package com.callazo.novel.ui.composeActivity

import android.content.ComponentCallbacks
import com.callazo.novel.ui.viewmodel.NovelDetailViewModel
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Koin 스코프에서 NovelDetailViewModel을 조회하는 지연 주입용 람다
class KoinViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) :
    Lambda<NovelDetailViewModel>(0), () -> NovelDetailViewModel {
    override fun invoke(): NovelDetailViewModel {
        // Each call asks the scope again, so caching the instance is up to whoever holds this
        // lambda.
        return callbacks.getKoinScope().get(NovelDetailViewModel::class, qualifier, parameters)
    }
}
