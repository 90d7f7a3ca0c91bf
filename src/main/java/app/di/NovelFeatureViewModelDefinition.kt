/*
 * Koin definition that constructs ChapterEditViewModel2; its one argument comes from the scope, so
 * that type must be registered.
 */
package app.di

import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val NovelFeatureViewModelDefinition: Scope.(ParametersHolder) -> ChapterEditViewModel2 =
    {
        ChapterEditViewModel2(get())
    }
