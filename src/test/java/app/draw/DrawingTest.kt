/*
 * Checks that CanvasDrawScope turns draw calls into the expected pixels on a 100 by 80 ARGB
 * bitmap, and that its unit conversions follow the configured density and font scale. Every test
 * draws through the shared scope, whose canvas wraps the bitmap, and then reads single pixels
 * back; a pixel of 0 means nothing was drawn there. The transform tests go through TaggedDelegate
 * over the scope's draw context.
 */
package app.draw

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import app.geometry.CornerRadius
import app.geometry.Offset
import app.geometry.Size
import app.graphics.Canvas
import app.graphics.Color
import app.graphics.ColorFilter
import app.graphics.ImageBitmap
import app.graphics.LinearGradientBrush
import app.graphics.Path
import app.unit.Density
import app.unit.DpSize
import app.unit.IntOffset
import app.unit.IntSize
import app.unit.TextUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawingTest {
    private val red = Color(1f, 0f, 0f, 1f)
    private val green = Color(0f, 1f, 0f, 1f)
    private val blue = Color(0f, 0f, 1f, 1f)
    /**
     * JUnit builds a new test instance for each test, so every test starts on a fresh, fully
     * transparent bitmap.
     */
    private val bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)
    private val scope =
        CanvasDrawScope().apply {
            drawParams.density = density(1f, 1f)
            drawParams.canvas = Canvas(android.graphics.Canvas(bitmap))
            drawParams.size = Size(100f, 80f)
        }

    private fun density(density: Float, fontScale: Float) =
        object : Density {
            override val density = density
            override val fontScale = fontScale
        }

    private fun pixel(x: Int, y: Int) = bitmap.getPixel(x, y)

    private fun fill(color: Color, topLeft: Offset, size: Size) =
        scope.drawRect(color, topLeft, size, 1f, Fill, null, 3)

    @Test
    fun convertsUnitsAtTheDensityAndFontScale() {
        // With density 2.5 and font scale 1.5, 16 dp is 40 px and 10 sp is 10 × 1.5 × 2.5 = 37.5
        // px. 16.3 dp is 40.75 px, which rounds to 41, and 37.5 px rounds up to 38. 10 sp is 15
        // dp, and 50 by 25 px is 20 by 10 dp.
        scope.drawParams.density = density(2.5f, 1.5f)
        assertEquals(40f, scope.toPx(16f))
        assertEquals(16f, scope.toDp(40f))
        assertEquals(16f, scope.intToDp(40))
        assertEquals(37.5f, scope.spToPx(TextUnit(10f)))
        assertEquals(41, scope.roundToPx(16.3f))
        assertEquals(38, scope.roundSpToPx(TextUnit(10f)))
        assertEquals(15f, scope.spToDp(TextUnit(10f)))
        assertEquals(TextUnit(10f), scope.toSp(15f))
        assertEquals(TextUnit(10f), scope.pxToSp(37.5f))
        assertEquals(DpSize(20f, 10f), scope.toDpSize(Size(50f, 25f)))
        assertEquals(Size(50f, 25f), scope.toSize(DpSize(20f, 10f)))
    }

    @Test
    fun solidDrawsPaintEachShapeInItsColour() {
        fill(red, Offset(0f, 0f), Size(20f, 20f))
        scope.drawRoundRect(green, Offset(25f, 0f), Size(20f, 20f), CornerRadius(6f, 6f), Fill)
        scope.drawCircle(blue, 10f, Offset(60f, 10f), Fill)
        // The 0 to 90 degree arc fills the quarter of the oval below and to the right of its
        // centre (20, 50), so (33, 63) lies inside it and (7, 37) does not.
        scope.drawArc(red, 0f, 90f, Offset(0f, 30f), Size(40f, 40f), Fill)
        val triangle = android.graphics.Path().apply {
            moveTo(50f, 30f)
            lineTo(90f, 30f)
            lineTo(50f, 70f)
            close()
        }
        scope.drawPath(Path(triangle), green, Fill)

        assertEquals(red.toArgb(), pixel(10, 10))
        assertEquals(green.toArgb(), pixel(35, 10))
        assertEquals(0, pixel(25, 0))
        assertEquals(blue.toArgb(), pixel(60, 10))
        assertEquals(0, pixel(51, 1))
        assertEquals(red.toArgb(), pixel(33, 63))
        assertEquals(0, pixel(7, 37))
        assertEquals(green.toArgb(), pixel(55, 35))
        assertEquals(0, pixel(85, 65))
    }

    @Test
    fun strokesDrawWithTheirOwnWidthAndLeaveTheMiddleEmpty() {
        // A stroke is centred on the shape's edge. Width 2 on the edge at x = 10 covers about 9 to
        // 11, so (10, 30) is painted and (14, 30) is not. Width 10 on the edge at x = 55 reaches
        // 59.
        scope.drawRect(red, Offset(10f, 10f), Size(40f, 40f), 1f, Stroke(2f, 4f, 0, 0), null, 3)
        scope.drawRect(red, Offset(55f, 10f), Size(40f, 40f), 1f, Stroke(10f, 4f, 1, 1), null, 3)

        assertEquals(red.toArgb(), pixel(10, 30))
        assertEquals(0, pixel(14, 30))
        assertEquals(0, pixel(30, 30))
        assertEquals(red.toArgb(), pixel(59, 30))
        assertEquals(0, pixel(75, 30))
    }

    @Test
    fun alphaColourFilterAndBlendModeChangeTheSolidDraw() {
        // Colour alpha 0.8 times draw alpha 0.5 gives 0.4, or 102 of 255, checked with a tolerance
        // of 1. The red channel still reads 255 because getPixel returns unpremultiplied colour.
        scope.drawRect(red.copy(alpha = 0.8f), Offset(0f, 0f), Size(20f, 20f), 0.5f, Fill, null, 3)
        // SRC_IN keeps the drawn square's coverage but takes the filter's colour, so the red
        // square comes out blue.
        val toBlue = ColorFilter(PorterDuffColorFilter(blue.toArgb(), PorterDuff.Mode.SRC_IN))
        scope.drawRect(red, Offset(30f, 0f), Size(20f, 20f), 1f, Fill, toBlue, 3)
        fill(red, Offset(60f, 0f), Size(20f, 20f))
        scope.drawRect(green, Offset(60f, 0f), Size(20f, 20f), 1f, Fill, null, 0)

        assertEquals(102f, android.graphics.Color.alpha(pixel(10, 10)).toFloat(), 1f)
        assertEquals(255, android.graphics.Color.red(pixel(10, 10)))
        assertEquals(blue.toArgb(), pixel(40, 10))
        assertEquals(0, pixel(70, 10))
    }

    @Test
    fun brushDrawsPaintTheGradientAndASolidDrawAfterThemItsColour() {
        val brush = LinearGradientBrush(red, blue)
        scope.drawRectWithBrush(brush, Offset(0f, 0f), Size(100f, 20f), 1f, Fill)
        assertNotEquals(pixel(2, 10), pixel(97, 10))
        val stripe = android.graphics.Path().apply { addRect(0f, 30f, 100f, 40f, android.graphics.Path.Direction.CW) }
        scope.drawPathWithBrush(Path(stripe), brush, 1f, Fill, 3)
        assertNotEquals(pixel(2, 35), pixel(97, 35))

        bitmap.eraseColor(0)
        // The arc fills the oval inscribed in the whole bitmap, so the corner (2, 2) stays empty,
        // while the left and top edge points get different gradient colours.
        scope.drawArcWithPainter(brush, Offset(0f, 0f), Size(100f, 80f), Fill)
        assertNotEquals(0, pixel(5, 40))
        assertNotEquals(pixel(5, 40), pixel(50, 5))
        assertEquals(0, pixel(2, 2))

        // A solid draw after the brush draws has to paint plain green, so the brush does not carry
        // over to later solid draws.
        fill(green, Offset(0f, 0f), Size(100f, 80f))
        assertEquals(green.toArgb(), pixel(5, 40))
        assertEquals(green.toArgb(), pixel(50, 5))
    }

    @Test
    fun drawImageRectCopiesTheSourceRectangleToTheDestination() {
        val source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        source.eraseColor(blue.toArgb())
        for (x in 2..3) for (y in 2..3) source.setPixel(x, y, red.toArgb())

        // The source rectangle (2, 2) to (4, 4) is the red quarter, scaled tenfold into (10, 10)
        // to (30, 30). Points inside that area come out red, and points outside stay empty.
        scope.drawImageRect(ImageBitmap(source), IntOffset(2, 2), IntSize(2, 2), IntOffset(10, 10), IntSize(20, 20), 1f, null, 0)

        assertEquals(red.toArgb(), pixel(11, 11))
        assertEquals(red.toArgb(), pixel(28, 28))
        assertEquals(0, pixel(5, 5))
        assertEquals(0, pixel(35, 35))
    }

    @Test
    fun transformsMoveTheDrawsAfterThem() {
        val transforms = TaggedDelegate(scope.drawContext, 0)
        transforms.translate(10f, 5f)
        fill(red, Offset(0f, 0f), Size(10f, 10f))
        assertEquals(red.toArgb(), pixel(15, 10))
        assertEquals(0, pixel(5, 5))

        // A new canvas over the same bitmap starts with an identity matrix, so the earlier
        // translation does not add to the rotation.
        scope.drawParams.canvas = Canvas(android.graphics.Canvas(bitmap))
        // Rotating 180 degrees about (50, 40) moves the square at (0, 0) to (10, 10) onto (90, 70)
        // to (100, 80).
        transforms.rotateAroundPoint(Offset(50f, 40f), 180f)
        fill(green, Offset(0f, 0f), Size(10f, 10f))
        assertEquals(green.toArgb(), pixel(95, 75))

        scope.drawParams.canvas = Canvas(android.graphics.Canvas(bitmap))
        // Scaling by 2 about (50, 40) keeps that point fixed and moves (60, 50) to (70, 60), so
        // (65, 55) falls inside the square.
        transforms.scaleAroundPoint(2f, 2f, Offset(50f, 40f))
        fill(blue, Offset(50f, 40f), Size(10f, 10f))
        assertEquals(blue.toArgb(), pixel(65, 55))
    }

    @Test
    fun resizeAndTranslateShrinksTheSizeOrThrowsAndChangesNothing() {
        val transforms = TaggedDelegate(scope.drawContext, 0)
        // Insets of 10 left, 5 top, 20 right and 15 bottom shrink 100 by 80 to 70 by 60 and move
        // the origin to (10, 5), so the 5 px square covers (12, 7).
        transforms.resizeAndTranslate(10f, 5f, 20f, 15f)
        assertEquals(Size(70f, 60f), scope.size)
        fill(red, Offset(0f, 0f), Size(5f, 5f))
        assertEquals(red.toArgb(), pixel(12, 7))
        assertEquals(0, pixel(2, 2))

        val matrix = scope.drawParams.canvas.nativeCanvas.matrix
        // Insets of 40 and 40 add up to more than the 70 px width, so the call throws, and the
        // size and canvas matrix checked next must be exactly as they were before it.
        assertThrows(IllegalArgumentException::class.java) { transforms.resizeAndTranslate(40f, 0f, 40f, 0f) }
        assertEquals(Size(70f, 60f), scope.size)
        assertEquals(matrix, scope.drawParams.canvas.nativeCanvas.matrix)
    }
}
