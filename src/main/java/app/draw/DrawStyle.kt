/*
 * Closed set of draw styles: Fill, or Stroke with its width, miter limit, cap and join.
 */
package app.draw

sealed class DrawStyle

object Fill : DrawStyle()

/**
 * cap and join are indexes of android.graphics.Paint.Cap and Paint.Join.
 */
class Stroke(val width: Float, val miter: Float, val cap: Int, val join: Int) : DrawStyle()
