/*
 * Koin definition that builds CommentViewModel on the NovelRepository taken from the resolving
 * scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.ui.newviewmodel.CommentViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NovelRankViewModelDefinition : Lambda<CommentViewModel>(2), Function2<Scope, ParametersHolder, CommentViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): CommentViewModel {
        // The same unqualified NovelRepository lookup is shared by the other view model
        // definitions here.
        val novelRepository = scope.get<NovelRepository>(qualifier = null, parameters = null)
        return CommentViewModel(novelRepository)
    }
}
