/*
 * Koin definition that builds a ChapterEditViewModel from a single argument that the scope
 * resolves with get().
 */
package app.di

import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val NovelDataViewModelDefinition: Scope.(ParametersHolder) -> ChapterEditViewModel =
    {
        ChapterEditViewModel(get())
    }
