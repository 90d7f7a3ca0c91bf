/*
 * Supplies Koin with a WriteViewModel whose only dependency, the NovelRepository, comes from the
 * scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.ui.newviewmodel.WriteViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NovelDetailViewModelFactory :
    Function2<Scope, ParametersHolder, WriteViewModel> {
    /**
     * A fresh instance per call; resolution fails without a NovelRepository definition.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): WriteViewModel =
        WriteViewModel(p1.get<NovelRepository>())
}
