/*
 * Creates a LoginViewModel2 for Koin using the AuthenticationRepository resolved from the scope.
 */
package app.di

import com.callazo.novel.data.newrepository.AuthenticationRepository
import com.callazo.novel.ui.newviewmodel.LoginViewModel2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LoginViewModelFactory : Function2<Scope, ParametersHolder, LoginViewModel2> {
    /**
     * Each call builds a new instance; an unregistered AuthenticationRepository makes resolution
     * throw.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): LoginViewModel2 = LoginViewModel2(p1.get<AuthenticationRepository>())
}
