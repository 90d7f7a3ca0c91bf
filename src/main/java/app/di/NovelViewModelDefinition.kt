/*
 * Koin definition that builds a CreateChapterViewModel from one argument resolved by type from the
 * scope.
 */
package app.di

import com.callazo.novel.ui.newviewmodel.CreateChapterViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val NovelViewModelDefinition: Scope.(ParametersHolder) -> CreateChapterViewModel =
    {
        CreateChapterViewModel(get())
    }
