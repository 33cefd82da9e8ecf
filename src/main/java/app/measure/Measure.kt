/*
 * Builds geometry values, a Size from two floats and the centre Offset of a Size.
 */
package app.measure

import app.geometry.Offset
import app.geometry.Size

/**
 * Halves each side, so a 100 by 40 size centres at (50, 20).
 */
fun centerOf(size: Size): Offset = Offset(size.width / 2f, size.height / 2f)

fun sizeOf(width: Float, height: Float): Size = Size(width, height)
