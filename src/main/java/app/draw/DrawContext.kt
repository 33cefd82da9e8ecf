/*
 * Per-scope drawing state: size and canvas read and write straight through to the scope's
 * drawParams, so nothing is cached here, and only layoutInfos is stored on this object.
 */
package app.draw

import app.geometry.Size
import app.graphics.Canvas
import app.layout.LayoutInfo

/**
 * The draw context of a CanvasDrawScope. layoutInfos holds the layout list that
 * TaggedDelegate.createAnimationStates reads.
 */
class DrawContext(val scope: CanvasDrawScope) {
    var layoutInfos: List<LayoutInfo> = emptyList()

    var size: Size
        get() = scope.drawParams.size
        set(value) {
            // Writing size changes drawParams itself, so every holder of the same scope sees the
            // new size.
            scope.drawParams.size = value
        }

    val canvas: Canvas
        get() = scope.drawParams.canvas
}
