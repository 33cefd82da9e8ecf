/*
 * RGBA colour with float channels, converted to and from Android's packed ARGB int.
 */
package app.graphics

import kotlin.math.roundToInt

/**
 * Channels run from 0 to 1.
 */
data class Color(val red: Float, val green: Float, val blue: Float, val alpha: Float) {
    fun toArgb(): Int =
        android.graphics.Color.argb(
            (alpha * 255).roundToInt(),
            (red * 255).roundToInt(),
            (green * 255).roundToInt(),
            (blue * 255).roundToInt(),
        )

    companion object {
        val Black = Color(0f, 0f, 0f, 1f)
    }
}

/**
 * Reading back divides by 255, so channels come in steps of 1/255: 128 gives about 0.502, not 0.5.
 */
fun colorOf(argb: Int): Color =
    Color(
        android.graphics.Color.red(argb) / 255f,
        android.graphics.Color.green(argb) / 255f,
        android.graphics.Color.blue(argb) / 255f,
        android.graphics.Color.alpha(argb) / 255f,
    )
