/*
 * Creates a TopUpViewModel for Koin using the TransactionRepository resolved from the scope.
 */
package app.di

import com.callazo.novel.data.newrepository.TransactionRepository
import com.callazo.novel.ui.viewmodel.TopUpViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TransactionViewModelFactory : Function2<Scope, ParametersHolder, TopUpViewModel> {
    /**
     * A new view model per call; Koin throws if TransactionRepository is unregistered.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): TopUpViewModel = TopUpViewModel(p1.get<TransactionRepository>())
}
