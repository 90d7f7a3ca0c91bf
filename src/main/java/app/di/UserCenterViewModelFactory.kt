/*
 * Builds an AccountViewModel3 for Koin by resolving the AccountRepository from the calling scope.
 */
package app.di

import com.callazo.novel.data.newrepository.AccountRepository
import com.callazo.novel.ui.newviewmodel.AccountViewModel3
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UserCenterViewModelFactory : Function2<Scope, ParametersHolder, AccountViewModel3> {
    /**
     * Each invocation constructs a new instance; resolution fails without an AccountRepository
     * definition.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): AccountViewModel3 =
        AccountViewModel3(p1.get<AccountRepository>())
}
