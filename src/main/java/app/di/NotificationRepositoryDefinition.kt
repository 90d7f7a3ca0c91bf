/*
 * Koin definition that builds NotificationRepository around the ApiInterface that the resolving
 * scope provides without a qualifier.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.NotificationRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NotificationRepositoryDefinition : Lambda<NotificationRepository>(2), Function2<Scope, ParametersHolder, NotificationRepository> {
    override fun invoke(scope: Scope, it: ParametersHolder): NotificationRepository {
        // No parameters are forwarded, so the ApiInterface definition gets an empty parameter set.
        val apiInterface = scope.get<ApiInterface>(qualifier = null, parameters = null)
        return NotificationRepository(apiInterface)
    }
}
