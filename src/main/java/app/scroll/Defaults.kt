/*
 * Holds a value read once from ViewConfiguration when the object is first used.
 */
package app.scroll

import android.view.ViewConfiguration

object Defaults {
    /** The platform's scroll friction. */
    val baseScale: Float = ViewConfiguration.getScrollFriction()
}
