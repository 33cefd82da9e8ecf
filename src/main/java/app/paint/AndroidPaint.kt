/*
 * Paint backed by an android.graphics.Paint, turning float colours and alpha and int enum indexes
 * into native values. Only colorFilter and blendMode keep their own backing field; the other
 * properties read the native paint each time.
 */
package app.paint

import android.graphics.BlendMode
import android.graphics.Shader
import app.graphics.Color
import app.graphics.ColorFilter
import app.graphics.Paint
import app.graphics.colorOf
import kotlin.math.roundToInt

/**
 * Every setter writes through to nativePaint. blendMode, strokeCap, strokeJoin and setStyle take
 * indexes of android.graphics.BlendMode, Paint.Cap, Paint.Join and Paint.Style.
 */
class AndroidPaint(override val nativePaint: android.graphics.Paint) : Paint {
    var color: Color
        get() = colorOf(nativePaint.color)
        set(value) {
            nativePaint.color = value.toArgb()
        }

    override var alpha: Float
        get() = nativePaint.alpha / 255f
        set(value) {
            // 0.5 becomes 128; this setter does not clamp values outside 0 to 1.
            nativePaint.alpha = (value * 255).roundToInt()
        }

    override var shader: Shader?
        get() = nativePaint.shader
        set(value) {
            nativePaint.shader = value
        }

    var colorFilter: ColorFilter? = null
        set(value) {
            field = value
            nativePaint.colorFilter = value?.nativeColorFilter
        }

    /**
     * Starts at the index of SRC_OVER.
     */
    var blendMode: Int = BlendMode.SRC_OVER.ordinal
        set(value) {
            field = value
            nativePaint.blendMode = BlendMode.values()[value]
        }

    var strokeCap: Int
        get() = nativePaint.strokeCap.ordinal
        set(value) {
            // Cap order is BUTT, ROUND, SQUARE, so 1 means ROUND; an index outside that range
            // throws.
            nativePaint.strokeCap = android.graphics.Paint.Cap.values()[value]
        }

    var strokeJoin: Int
        get() = nativePaint.strokeJoin.ordinal
        set(value) {
            // Join order is MITER, ROUND, BEVEL, so 2 means BEVEL.
            nativePaint.strokeJoin = android.graphics.Paint.Join.values()[value]
        }

    fun setStyle(style: Int) {
        // 0 is FILL, 1 STROKE and 2 FILL_AND_STROKE.
        nativePaint.style = android.graphics.Paint.Style.values()[style]
    }
}
