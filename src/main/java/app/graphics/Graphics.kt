/*
 * Thin handles around Android graphics objects, plus the Paint and Brush contracts the draw code
 * uses; createPaint returns an AndroidPaint with anti-aliasing on.
 */
package app.graphics

import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Shader
import app.geometry.Size
import app.paint.AndroidPaint

class Path(val nativePath: android.graphics.Path)

class ImageBitmap(val bitmap: Bitmap)

class ColorFilter(val nativeColorFilter: android.graphics.ColorFilter)

interface Paint {
    val nativePaint: android.graphics.Paint

    /** From 0 to 1. */
    var alpha: Float
    var shader: Shader?
}

fun createPaint(): AndroidPaint = AndroidPaint(android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG))

interface Brush {
    // A brush sets the shader and alpha of paint; size lets it fit the shading to the area being
    // drawn.
    fun applyTo(alpha: Float, size: Size, paint: Paint)
}

/**
 * Runs from start at the top left of the drawn size to end at its bottom right.
 */
class LinearGradientBrush(val start: Color, val end: Color) : Brush {
    override fun applyTo(alpha: Float, size: Size, paint: Paint) {
        paint.shader =
            LinearGradient(0f, 0f, size.width, size.height, start.toArgb(), end.toArgb(), Shader.TileMode.CLAMP)
        paint.alpha = alpha
    }
}
