/*
 * Function object that marks a semantics receiver invisible to users; the modifier extension
 * reuses its shared instance.
 */
package app.compose.util

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.invisibleToUser

class InvisibleToUserSetter : Function1<SemanticsPropertyReceiver, Unit> {
  /**
   * invisibleToUser is experimental Compose UI API, so this call needs the opt-in.
   */
  @OptIn(ExperimentalComposeUiApi::class)
  override operator fun invoke(semanticsProperty: SemanticsPropertyReceiver) {
    semanticsProperty.invisibleToUser()
  }

  companion object {
    val instance = InvisibleToUserSetter()
  }
}
