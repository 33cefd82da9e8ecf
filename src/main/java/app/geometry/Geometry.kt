/*
 * Float value types for sizes, offsets and corner radii; Size.Zero is the shared empty size.
 */
package app.geometry

data class Size(val width: Float, val height: Float) {
    companion object {
        val Zero = Size(0f, 0f)
    }
}

data class Offset(val x: Float, val y: Float)

data class CornerRadius(val x: Float, val y: Float)
