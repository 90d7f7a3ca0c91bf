/*
 * Builds a MyRewardsViewModel for Koin by resolving the shared AccountRepository from the calling
 * scope.
 */
package app.di

import com.callazo.novel.data.newrepository.AccountRepository
import com.callazo.novel.ui.viewmodel.MyRewardsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccountDetailViewModelFactory :
    Function2<Scope, ParametersHolder, MyRewardsViewModel> {
    /**
     * Each call constructs a fresh view model; Koin throws if no AccountRepository is registered.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): MyRewardsViewModel =
        MyRewardsViewModel(p1.get<AccountRepository>())
}
