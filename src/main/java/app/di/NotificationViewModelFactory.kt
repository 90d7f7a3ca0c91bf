/*
 * Builds a NotificationViewModel for Koin by resolving the NotificationRepository from the calling
 * scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NotificationRepository
import com.callazo.novel.ui.newviewmodel.NotificationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NotificationViewModelFactory :
    Function2<Scope, ParametersHolder, NotificationViewModel> {
    /**
     * One new view model per invocation; Koin throws if no NotificationRepository definition
     * exists.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): NotificationViewModel =
        NotificationViewModel(p1.get<NotificationRepository>())
}
