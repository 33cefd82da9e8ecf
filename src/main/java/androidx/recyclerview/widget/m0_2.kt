package androidx.recyclerview.widget

import app.draw.CanvasDrawScope
import app.geometry.Size
import app.graphics.Canvas

/**
 * The draw context of a CanvasDrawScope. k holds the layout list that
 * TaggedDelegate.createAnimationStates reads.
 */
class m0_2(val scope: CanvasDrawScope) {
    var k: Any? = null

    fun n(): Size = scope.drawParams.size

    fun x(size: Size) {
        scope.drawParams.size = size
    }

    fun m(): Canvas = scope.drawParams.canvas
}
