/*
 * Thin wrapper over android.graphics.Canvas that unwraps the app's Path, Paint and ImageBitmap
 * into native objects and forwards each call. Rectangles come as left, top, right and bottom
 * edges. translate, rotate and scale go straight to the native matrix, so they apply to every
 * later draw on this canvas.
 */
package app.graphics

import android.graphics.Rect
import app.geometry.Offset
import app.unit.IntOffset
import app.unit.IntSize

open class Canvas(val nativeCanvas: android.graphics.Canvas) {
    fun drawPath(path: Path, paint: Paint) {
        nativeCanvas.drawPath(path.nativePath, paint.nativePaint)
    }

    fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
        nativeCanvas.drawRect(left, top, right, bottom, paint.nativePaint)
    }

    fun drawImageRect(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset,
        dstSize: IntSize,
        paint: Paint,
    ) {
        nativeCanvas.drawBitmap(
            image.bitmap,
            Rect(srcOffset.x, srcOffset.y, srcOffset.x + srcSize.width, srcOffset.y + srcSize.height),
            Rect(dstOffset.x, dstOffset.y, dstOffset.x + dstSize.width, dstOffset.y + dstSize.height),
            paint.nativePaint,
        )
    }

    fun drawCircle(radius: Float, center: Offset, paint: Paint) {
        nativeCanvas.drawCircle(center.x, center.y, radius, paint.nativePaint)
    }

    fun drawRoundRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        radiusX: Float,
        radiusY: Float,
        paint: Paint,
    ) {
        nativeCanvas.drawRoundRect(left, top, right, bottom, radiusX, radiusY, paint.nativePaint)
    }

    fun drawArc(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        startAngle: Float,
        sweepAngle: Float,
        paint: Paint,
    ) {
        // Passing false leaves the centre out, so the arc is drawn without the two radii that
        // would close it into a wedge.
        nativeCanvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, false, paint.nativePaint)
    }

    fun translate(x: Float, y: Float) {
        nativeCanvas.translate(x, y)
    }

    fun rotate(degrees: Float) {
        // The rotation composes with earlier translate and scale calls instead of replacing them.
        nativeCanvas.rotate(degrees)
    }

    fun scale(scaleX: Float, scaleY: Float) {
        nativeCanvas.scale(scaleX, scaleY)
    }
}
