/*
 * Acts as the body of a Compose DisposableEffect. Each run builds a fresh BackPressCallback for
 * the activity and adds it to the dispatcher if there is one. It then returns a result whose
 * dispose removes that callback again.
 */
package com.callazo.novel.ui.composeActivity

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class BackPressDisposableEffect(
private val currentOnBackPressedDispatcher: OnBackPressedDispatcher?,
private val activity: LoginComposeActivity
) : (DisposableEffectScope) -> DisposableEffectResult {

override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
val callback =
BackPressCallback(
activity,
currentOnBackPressedDispatcher
)
currentOnBackPressedDispatcher?.addCallback(callback)
return BackPressDisposable(callback)
}
}
