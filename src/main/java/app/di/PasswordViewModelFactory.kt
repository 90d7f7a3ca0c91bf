/*
 * Builds a LoginViewModel for Koin, resolving the AuthenticationRepository from the calling scope.
 */
package app.di

import com.callazo.novel.data.newrepository.AuthenticationRepository
import com.callazo.novel.ui.newviewmodel.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PasswordViewModelFactory : Function2<Scope, ParametersHolder, LoginViewModel> {
    /**
     * Each invocation yields a new instance; Koin throws if AuthenticationRepository is
     * unregistered.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): LoginViewModel =
        LoginViewModel(p1.get<AuthenticationRepository>())
}
