/*
 * Supplies Koin with a ForgotPasswordViewModel whose only dependency, the AccountRepository, comes
 * from the scope.
 */
package app.di

import com.callazo.novel.data.newrepository.AccountRepository
import com.callazo.novel.ui.newviewmodel.ForgotPasswordViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccountViewModelFactory :
    Function2<Scope, ParametersHolder, ForgotPasswordViewModel> {
    /**
     * Each invocation makes a new view model; a missing AccountRepository definition makes Koin
     * throw.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): ForgotPasswordViewModel =
        ForgotPasswordViewModel(p1.get<AccountRepository>())
}
