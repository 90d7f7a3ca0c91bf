/*
 * Supplies Koin with a HelpCenterViewModel backed by the NewHomeRepository taken from the scope.
 */
package app.di

import com.callazo.novel.data.newrepository.NewHomeRepository
import com.callazo.novel.ui.newviewmodel.HelpCenterViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HomeFeedViewModelFactory :
    Function2<Scope, ParametersHolder, HelpCenterViewModel> {
    /**
     * Every call constructs a new view model; Koin throws if NewHomeRepository is missing.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): HelpCenterViewModel =
        HelpCenterViewModel(p1.get<NewHomeRepository>())

}
