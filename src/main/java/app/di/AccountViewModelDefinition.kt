/*
 * Koin definition that builds AccountViewModel2 from the AccountRepository resolved out of the
 * calling scope, so it needs that repository to be registered.
 */
package app.di

import com.callazo.novel.data.newrepository.AccountRepository
import com.callazo.novel.ui.newviewmodel.AccountViewModel2
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccountViewModelDefinition : Lambda<AccountViewModel2>(2), Function2<Scope, ParametersHolder, AccountViewModel2> {
    override fun invoke(scope: Scope, it: ParametersHolder): AccountViewModel2 {
        // Koin throws here if no unqualified AccountRepository definition exists.
        val accountRepository = scope.get<AccountRepository>(qualifier = null, parameters = null)
        return AccountViewModel2(accountRepository)
    }
}
