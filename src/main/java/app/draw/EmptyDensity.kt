/*
 * Density whose factors are both 1, so dp, sp and px convert one to one.
 */
package app.draw

import app.unit.Density

object EmptyDensity : Density {
    override val density: Float = 1f
    override val fontScale: Float = 1f
}
