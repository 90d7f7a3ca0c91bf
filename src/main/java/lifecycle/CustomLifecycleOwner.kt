package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A lifecycle its holder starts and stops by hand: LiveData observed with it delivers values only
 * between startObserving and stopObserving.
 */
class CustomLifecycleOwner : LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry

    fun startObserving() {
        registry.currentState = Lifecycle.State.STARTED
    }

    fun stopObserving() {
        registry.currentState = Lifecycle.State.CREATED
    }
}
