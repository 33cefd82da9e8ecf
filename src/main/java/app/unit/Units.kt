/*
 * Unit types: Density supplies the pixel and font scale factors, and the other types wrap sp, dp
 * and integer pixel values.
 */
package app.unit

interface Density {
    val density: Float
    val fontScale: Float
}

enum class LayoutDirection { Ltr, Rtl }

/**
 * A text size in sp.
 */
data class TextUnit(val value: Float)

/**
 * A size in dp.
 */
data class DpSize(val width: Float, val height: Float)

data class IntOffset(val x: Int, val y: Int)

data class IntSize(val width: Int, val height: Int)
