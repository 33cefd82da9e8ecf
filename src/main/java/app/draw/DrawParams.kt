/*
 * Mutable holder for the density, layout direction, canvas and size one draw pass uses.
 */
package app.draw

import app.geometry.Size
import app.graphics.Canvas
import app.unit.Density
import app.unit.LayoutDirection

data class DrawParams(
    var density: Density,
    var layoutDirection: LayoutDirection,
    var canvas: Canvas,
    var size: Size
)
