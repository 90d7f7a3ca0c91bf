package app.compose.util

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import z3.g_2
import z3.u_2

class InvisibleToUserSetter : Function1<SemanticsPropertyReceiver, Unit> {
  override operator fun invoke(semanticsProperty: SemanticsPropertyReceiver) {
    u_2.T(semanticsProperty, g_2.d.a())
  }

  companion object {
    /**
     * One stateless instance, reused by every invisibleToUser call.
     */
    val instance = InvisibleToUserSetter()
  }
}
