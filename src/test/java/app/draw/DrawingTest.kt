package app.draw

import android.graphics.Bitmap
import app.geometry.Size
import app.graphics.Canvas
import app.unit.Density
import app.unit.DpSize
import app.unit.TextUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawingTest {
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

    @Test
    fun convertsUnitsAtTheDensityAndFontScale() {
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
}
