/*
 * Draws shapes, paths, arcs and images onto drawParams.canvas, turning each call's color or brush
 * and style into one of two reused paint objects. Every draw method gets its paint through
 * getPaintForStyle, either via obtainPaint for brushes and images or via configurePaint for plain
 * colors, then passes that paint and the shape's coordinates to the canvas. A scope holds only one
 * fill paint and one stroke paint, so each draw rewrites the paint the previous draw used, and a
 * returned paint must be used before the next one is obtained. Density and layout direction come
 * from drawParams, while size and center come from drawContext.
 */
package app.draw

import app.density.DensityConversions
import app.geometry.CornerRadius
import app.geometry.Offset
import app.geometry.Size
import app.graphics.Brush
import app.graphics.Color
import app.graphics.ColorFilter
import app.graphics.ImageBitmap
import app.graphics.Paint
import app.graphics.Path
import app.graphics.colorOf
import app.graphics.createPaint
import app.measure.centerOf
import app.paint.AndroidPaint
import app.unit.DpSize
import app.unit.IntOffset
import app.unit.IntSize
import app.unit.LayoutDirection
import app.unit.TextUnit

class CanvasDrawScope : DrawScope {
    /**
     * Starts with an empty density, left-to-right direction, an empty canvas and zero size; the
     * fields are vars, so they can be replaced before drawing.
     */
    val drawParams = DrawParams(EmptyDensity, LayoutDirection.Ltr, EmptyCanvas(), Size.Zero)
    /**
     * Built with this scope; size and center below read drawContext.size, not drawParams.size.
     */
    override val drawContext = DrawContext(this)

    /**
     * Both paints are null until getPaintForStyle first needs that style, then created once and
     * reused for every later draw of that style.
     */
    var fillPaint: AndroidPaint? = null
    var strokePaint: AndroidPaint? = null

    override val density: Float
        get() = drawParams.density.density
    override val fontScale: Float
        get() = drawParams.density.fontScale
    override val size: Size
        get() = drawContext.size
    override val center: Offset
        get() = centerOf(drawContext.size)
    override val layoutDirection: LayoutDirection
        get() = drawParams.layoutDirection

    /**
     * Multiplies by density, e.g. density 2.5 turns 8 dp into 20 px; intToDp and toDp divide by
     * the same factor.
     */
    override fun toPx(dp: Float): Float = density * dp
    override fun spToPx(sp: TextUnit): Float = DensityConversions.spToPx(sp, this)
    override fun roundToPx(dp: Float): Int = DensityConversions.roundToPx(this, dp)
    override fun roundSpToPx(sp: TextUnit): Int = roundToPx(spToDp(sp))
    override fun intToDp(value: Int): Float = value / density
    override fun toDp(px: Float): Float = px / density
    override fun spToDp(sp: TextUnit): Float = DensityConversions.spToDp(sp, this)
    override fun toSp(dp: Float): TextUnit = DensityConversions.toSp(this, dp)

    // Converts pixels to dp first, then dp to sp.
    override fun pxToSp(px: Float): TextUnit = toSp(toDp(px))
    override fun toDpSize(size: Size): DpSize = DensityConversions.toDpSize(size, this)
    override fun toSize(size: DpSize): Size = DensityConversions.toSize(size, this)

    /**
     * Prepares the style's shared paint for a brush or an image. With a brush, the brush applies
     * itself using alpha and the current drawContext size; without one, the shader is cleared and
     * the paint is reset to black at the requested alpha. Each property is written only when it
     * differs from the paint's current value.
     */
    fun obtainPaint(
        brush: Brush?,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: Int,
        filterQuality: Int
    ): Paint {
        val paint = getPaintForStyle(style)
        val androidPaint = paint as AndroidPaint
        if (brush != null) {
            brush.applyTo(alpha, drawContext.size, paint)
        } else {
            if (androidPaint.shader != null) {
                androidPaint.shader = null
            }
            if (colorOf(androidPaint.nativePaint.color) != Color.Black) {
                androidPaint.color = Color.Black
            }
            // The native alpha is an integer from 0 to 255, so it is scaled to 0..1 before
            // comparing; e.g. 128 gives about 0.502, which differs from 0.5 and causes a write.
            if (androidPaint.nativePaint.alpha / 255f != alpha) {
                androidPaint.alpha = alpha
            }
        }
        if (androidPaint.colorFilter != colorFilter) {
            androidPaint.colorFilter = colorFilter
        }
        if (androidPaint.blendMode != blendMode) {
            androidPaint.blendMode = blendMode
        }
        // Filtering is a boolean compared as 1 or 0, and any nonzero filterQuality turns it on; a
        // value of 2 never equals 1, so it writes true again on each call.
        if ((if (androidPaint.nativePaint.isFilterBitmap) 1 else 0) != filterQuality) {
            androidPaint.nativePaint.isFilterBitmap = filterQuality != 0
        }
        return paint
    }

    /**
     * Returns the cached fill or stroke paint, creating it on first use. For Stroke, width, cap,
     * miter and join are copied from the style on every call, because one stroke paint serves all
     * stroke styles; Fill leaves stroke settings as they were.
     */
    fun getPaintForStyle(style: DrawStyle): Paint {
        return when (style) {
            Fill -> fillPaint ?: createPaint().also {
                it.setStyle(0)
                fillPaint = it
            }
            is Stroke -> {
                val paint = strokePaint ?: createPaint().also {
                    it.setStyle(1)
                    strokePaint = it
                }
                val nativePaint = paint.nativePaint
                if (nativePaint.strokeWidth != style.width) {
                    nativePaint.strokeWidth = style.width
                }
                if (paint.strokeCap != style.cap) {
                    paint.strokeCap = style.cap
                }
                if (nativePaint.strokeMiter != style.miter) {
                    nativePaint.strokeMiter = style.miter
                }
                if (paint.strokeJoin != style.join) {
                    paint.strokeJoin = style.join
                }
                paint
            }
        }
    }

    override fun drawPathWithBrush(
        path: Path,
        brush: Brush,
        alpha: Float,
        style: DrawStyle,
        blendMode: Int,
    ) {
        drawParams.canvas.drawPath(path, obtainPaint(brush, style, alpha, null, blendMode, 1))
    }

    override fun drawRect(
        color: Color,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: Int,
    ) {
        // Corners come from origin plus size, e.g. topLeft (10, 20) with size 30 x 40 gives left
        // 10, top 20, right 40, bottom 60.
        drawParams.canvas.drawRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            configurePaint(this, color, style, alpha, colorFilter, blendMode)
        )
    }

    override fun drawPath(
        path: Path,
        color: Color,
        style: DrawStyle
    ) {
        // Uses full alpha, no color filter and blend mode 3, the same fixed values drawCircle,
        // drawRoundRect and drawArc pass.
        drawParams.canvas.drawPath(path, configurePaint(this, color, style, 1f, null, 3))
    }

    override fun drawImageRect(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset,
        dstSize: IntSize,
        alpha: Float,
        colorFilter: ColorFilter?,
        filterQuality: Int
    ) {
        // A null brush makes obtainPaint clear the shader and reset the fill paint to black at the
        // given alpha; the Fill paint is used here whatever style earlier draws had.
        drawParams.canvas.drawImageRect(
            image,
            srcOffset,
            srcSize,
            dstOffset,
            dstSize,
            obtainPaint(null, Fill, alpha, colorFilter, 3, filterQuality)
        )
    }

    override fun drawCircle(color: Color, radius: Float, center: Offset, style: DrawStyle) {
        drawParams.canvas.drawCircle(radius, center, configurePaint(this, color, style, 1f, null, 3))
    }

    override fun drawRoundRect(
        color: Color,
        topLeft: Offset,
        size: Size,
        cornerRadius: CornerRadius,
        style: DrawStyle
    ) {
        drawParams.canvas.drawRoundRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            cornerRadius.x,
            cornerRadius.y,
            configurePaint(this, color, style, 1f, null, 3)
        )
    }

    override fun drawRectWithBrush(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle
    ) {
        drawParams.canvas.drawRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            obtainPaint(brush, style, alpha, null, 3, 1)
        )
    }

    override fun drawArcWithPainter(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        style: DrawStyle,
    ) {
        // The arc always starts at 90 degrees and sweeps 260 degrees, whatever brush or bounds are
        // given; drawArc is the method that takes caller angles.
        drawParams.canvas.drawArc(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            90f,
            260f,
            obtainPaint(brush, style, 1f, null, 3, 1)
        )
    }

    override fun drawArc(
        color: Color,
        startAngle: Float,
        sweepAngle: Float,
        topLeft: Offset,
        size: Size,
        style: DrawStyle,
    ) {
        drawParams.canvas.drawArc(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            startAngle,
            sweepAngle,
            configurePaint(this, color, style, 1f, null, 3)
        )
    }

    companion object {
        /**
         * Prepares the style's shared paint for a solid color. An alpha other than 1 is multiplied
         * into the color's alpha, e.g. 0.8 with alpha 0.5 gives 0.4. The shader is cleared so one
         * left by an earlier brush draw does not stay on the shared paint, and bitmap filtering is
         * always switched on.
         */
        fun configurePaint(
            drawScope: CanvasDrawScope,
            color: Color,
            style: DrawStyle,
            alpha: Float,
            colorFilter: ColorFilter?,
            blendMode: Int
        ): Paint {
            val paint = drawScope.getPaintForStyle(style)
            val targetColor = if (alpha != 1f) color.copy(alpha = color.alpha * alpha) else color
            val androidPaint = paint as AndroidPaint
            if (colorOf(androidPaint.nativePaint.color) != targetColor) {
                androidPaint.color = targetColor
            }
            if (androidPaint.shader != null) {
                androidPaint.shader = null
            }
            if (androidPaint.colorFilter != colorFilter) {
                androidPaint.colorFilter = colorFilter
            }
            if (androidPaint.blendMode != blendMode) {
                androidPaint.blendMode = blendMode
            }
            if (!androidPaint.nativePaint.isFilterBitmap) {
                androidPaint.nativePaint.isFilterBitmap = true
            }
            return paint
        }
    }
}
