/*
 * Builds an AccountViewModel for Koin, resolving the AuthenticationRepository from the calling
 * scope.
 */
package app.di

import com.callazo.novel.data.newrepository.AuthenticationRepository
import com.callazo.novel.ui.newviewmodel.AccountViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthViewModelFactory : Function2<Scope, ParametersHolder, AccountViewModel> {
    /**
     * A new view model per call; Koin throws if AuthenticationRepository is unregistered.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): AccountViewModel =
        AccountViewModel(p1.get<AuthenticationRepository>())
}
