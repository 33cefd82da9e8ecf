/*
 * Drawing contract that joins density-aware unit conversions with primitive draw calls on a
 * surface of known size and layout direction. It extends Density, so its density and fontScale are
 * the factors behind every conversion method. drawContext gives access to the shared canvas and
 * size behind the scope. Shapes take a DrawStyle, either Fill or Stroke, and are coloured by a
 * Color or by a Brush that sets the paint's shader; colour filters are optional and may be null.
 */
package app.draw

import app.geometry.CornerRadius
import app.geometry.Offset
import app.geometry.Size
import app.graphics.Brush
import app.graphics.Color
import app.graphics.ColorFilter
import app.graphics.ImageBitmap
import app.graphics.Path
import app.unit.Density
import app.unit.DpSize
import app.unit.IntOffset
import app.unit.IntSize
import app.unit.LayoutDirection
import app.unit.TextUnit

/**
 * A drawing surface of a given size and density. Blend modes are indexes of
 * android.graphics.BlendMode, and a filter quality of 0 turns bitmap filtering off.
 */
interface DrawScope : Density {
    val drawContext: DrawContext
    val size: Size
    val center: Offset
    val layoutDirection: LayoutDirection

    fun toPx(dp: Float): Float
    fun spToPx(sp: TextUnit): Float
    fun roundToPx(dp: Float): Int
    fun roundSpToPx(sp: TextUnit): Int
    fun intToDp(value: Int): Float
    fun toDp(px: Float): Float
    fun spToDp(sp: TextUnit): Float
    fun toSp(dp: Float): TextUnit
    fun pxToSp(px: Float): TextUnit
    fun toDpSize(size: Size): DpSize
    fun toSize(size: DpSize): Size

    fun drawPathWithBrush(path: Path, brush: Brush, alpha: Float, style: DrawStyle, blendMode: Int)

    fun drawRect(
        color: Color,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: Int,
    )

    fun drawPath(path: Path, color: Color, style: DrawStyle)

    fun drawImageRect(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset,
        dstSize: IntSize,
        alpha: Float,
        colorFilter: ColorFilter?,
        filterQuality: Int,
    )

    fun drawCircle(color: Color, radius: Float, center: Offset, style: DrawStyle)

    fun drawRoundRect(color: Color, topLeft: Offset, size: Size, cornerRadius: CornerRadius, style: DrawStyle)

    fun drawRectWithBrush(brush: Brush, topLeft: Offset, size: Size, alpha: Float, style: DrawStyle)

    fun drawArcWithPainter(brush: Brush, topLeft: Offset, size: Size, style: DrawStyle)

    fun drawArc(color: Color, startAngle: Float, sweepAngle: Float, topLeft: Offset, size: Size, style: DrawStyle)
}
