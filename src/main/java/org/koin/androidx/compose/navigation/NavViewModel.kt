package org.koin.androidx.compose.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Retrieve or create a ViewModel instance with Koin dependency injection, scoped to a NavBackStackEntry
 *
 * @param viewModelStoreOwner - Navigation Back Stack
 * @param key - Designed for the definition of multiple ViewModel with same class
 * @param scope - Koin Scope for the ViewModel
 * @param parameters - Koin ParametersHolder
 */
@OptIn(KoinInternalApi::class)
@Composable
inline fun <reified T : ViewModel> koinNavViewModel(
  qualifier: Qualifier? = null,
  viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
  },
  key: String? = null,
  extras: CreationExtras = defaultNavExtras(viewModelStoreOwner),
  scope: Scope = currentKoinScope(),
  noinline parameters: ParametersDefinition? = null,
): T = resolveViewModel(
  T::class,
  viewModelStoreOwner.viewModelStore,
  key,
  extras,
  qualifier,
  scope,
  parameters
)
