/*
 * Koin definition that produces a NovelViewModel3, with its single argument supplied by the
 * current scope through get().
 */
package app.di

import com.callazo.novel.ui.newviewmodel.NovelViewModel3
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val NovelPageViewModelDefinition: Scope.(ParametersHolder) -> NovelViewModel3 =
    {
        NovelViewModel3(get())
    }
