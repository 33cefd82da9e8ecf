/*
 * Mutable pair of float fields, both zero until set, tagged with an int kind fixed at
 * construction.
 */
package app.physics

class DensityValues(val kind: Int) {
    var fillScale = 0f
    var referencePixels = 0f
}
