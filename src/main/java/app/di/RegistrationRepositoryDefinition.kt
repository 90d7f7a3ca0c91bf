/*
 * Koin definition for RegistrationRepository, built from one argument that the scope resolves by
 * its type.
 */
package app.di

import com.callazo.novel.data.newrepository.RegistrationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val RegistrationRepositoryDefinition: Scope.(ParametersHolder) -> RegistrationRepository =
    {
        RegistrationRepository(get())
    }
