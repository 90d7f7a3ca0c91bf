/*
 * Factory that yields null as the default for the composition local.
 */
package app.compose.util

class NullLocalFactory : Function0<Function1<*, *>?> {
  override operator fun invoke(): Function1<*, *>? {
    return null
  }

  companion object {
    val instance = NullLocalFactory()
  }
}
