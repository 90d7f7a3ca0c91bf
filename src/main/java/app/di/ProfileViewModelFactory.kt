/*
 * Creates a ProfileViewModel for Koin from the AccountRepository resolved in the scope.
 */
package app.di

import com.callazo.novel.data.newrepository.AccountRepository
import com.callazo.novel.ui.newviewmodel.ProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProfileViewModelFactory : Function2<Scope, ParametersHolder, ProfileViewModel> {
    /**
     * One new view model per call; resolution fails without an AccountRepository definition.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): ProfileViewModel = ProfileViewModel(p1.get<AccountRepository>())
}
