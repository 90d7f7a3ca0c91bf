/*
 * Memoizes a measure block and reruns it only when the constraints or the density value differ
 * from the previous call; font scale is not compared.
 */
package app.lazylayout

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

class MeasureCache(
    private val measureBlock: Density.(Constraints) -> CachedMeasurement,
) : MeasureCacheOwner {
    private var constraints = Constraints()
    private var density = 0f
    private var cachedResult: CachedMeasurement? = null

    override fun measure(density: Density, constraints: Constraints): CachedMeasurement {
        val cached = cachedResult
        // The null check forces the first call to measure, whatever the initial fields hold.
        if (cached != null && this.constraints == constraints && this.density == density.density) return cached
        this.constraints = constraints
        this.density = density.density
        val result = density.measureBlock(constraints)
        cachedResult = result
        return result
    }
}
