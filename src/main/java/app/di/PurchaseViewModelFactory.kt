/*
 * Builds a NovelDetailViewModel for Koin from the transaction and novel repositories resolved in
 * the calling scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.TransactionRepository
import com.callazo.novel.ui.viewmodel.NovelDetailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PurchaseViewModelFactory :
    Function2<Scope, ParametersHolder, NovelDetailViewModel> {
    /**
     * The TransactionRepository binds to repository and the NovelRepository to secondRepository by
     * name; swapping them would not type-check.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): NovelDetailViewModel =
        NovelDetailViewModel(repository = p1.get<TransactionRepository>(), secondRepository = p1.get<NovelRepository>())
}
