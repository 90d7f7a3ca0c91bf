/*
 * Picks the default CreationExtras for koinNavViewModel from the kind of ViewModelStoreOwner it is
 * given.
 */
package org.koin.androidx.compose.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import org.koin.androidx.viewmodel.ext.android.toExtras
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
@Composable
fun defaultNavExtras(viewModelStoreOwner: ViewModelStoreOwner): CreationExtras = when {
  // Checked first because a NavBackStackEntry also has default extras; its arguments Bundle is
  // turned into extras instead.
  viewModelStoreOwner is NavBackStackEntry && viewModelStoreOwner.arguments != null -> {
    viewModelStoreOwner.arguments?.let { args ->
      args.toExtras(viewModelStoreOwner)
    } ?: CreationExtras.Empty
  }

  viewModelStoreOwner is HasDefaultViewModelProviderFactory -> {
    viewModelStoreOwner.defaultViewModelCreationExtras
  }

  else -> {
    // Owners with neither arguments nor a default factory resolve the ViewModel with no extras.
    CreationExtras.Empty
  }
}
