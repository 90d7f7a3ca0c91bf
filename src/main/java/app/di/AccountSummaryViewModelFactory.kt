/*
 * Builds a MyWalletViewModel for Koin by resolving the AccountRepository from the calling scope.
 */
package app.di

import com.callazo.novel.data.newrepository.AccountRepository
import com.callazo.novel.ui.viewmodel.MyWalletViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccountSummaryViewModelFactory :
    Function2<Scope, ParametersHolder, MyWalletViewModel> {
    /**
     * Each call constructs a new instance; resolution fails if AccountRepository has no
     * definition.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): MyWalletViewModel =
        MyWalletViewModel(p1.get<AccountRepository>())
}
