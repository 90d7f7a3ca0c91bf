package app.events

import androidx.core.util.Consumer

// Forwards every accepted value to the listener set through setListener.
open class DelegatingListener : Consumer<Any?> {
  @JvmField
  var listener: Consumer<Any?>? = null

  open fun setListener(listener: Consumer<Any?>?) {
    this.listener = listener
  }

  override fun accept(intent: Any?) {
    // Throws when no listener is set, so values are never silently dropped.
    val listener = this.listener ?: throw NullPointerException("Listener is not set.")
    listener.accept(intent)
  }
}
