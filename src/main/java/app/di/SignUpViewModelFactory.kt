/*
 * Builds a RegistrationViewModel for Koin from the registration and authentication repositories
 * resolved in the calling scope.
 */
package app.di

import com.callazo.novel.data.newrepository.AuthenticationRepository
import com.callazo.novel.data.newrepository.RegistrationRepository
import com.callazo.novel.ui.newviewmodel.RegistrationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SignUpViewModelFactory : Function2<Scope, ParametersHolder, RegistrationViewModel> {
    /**
     * RegistrationRepository goes to repository and AuthenticationRepository to secondRepository;
     * Koin throws if either has no definition, and each call creates a new instance.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): RegistrationViewModel = RegistrationViewModel(
        repository = p1.get<RegistrationRepository>(),
        secondRepository = p1.get<AuthenticationRepository>()
    )
}
