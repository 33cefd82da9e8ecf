/*
 * Converts between sp, dp and pixels for a given Density: text sizes scale by fontScale and pixels
 * by density.
 */
package app.density

import app.geometry.Size
import app.unit.Density
import app.unit.DpSize
import app.unit.TextUnit
import kotlin.math.roundToInt

/**
 * sp = dp / fontScale and px = dp * density.
 */
object DensityConversions {
    fun spToDp(sp: TextUnit, density: Density): Float = sp.value * density.fontScale

    /**
     * With fontScale 1.5 and density 2, 10 sp gives 15 dp and then 30 px.
     */
    fun spToPx(sp: TextUnit, density: Density): Float = spToDp(sp, density) * density.density

    /**
     * roundToInt rounds halves up, so 1.5 dp at density 1 gives 2 px.
     */
    fun roundToPx(density: Density, dp: Float): Int = (dp * density.density).roundToInt()

    fun toSp(density: Density, dp: Float): TextUnit = TextUnit(dp / density.fontScale)

    fun toDpSize(size: Size, density: Density): DpSize =
        DpSize(size.width / density.density, size.height / density.density)

    fun toSize(dpSize: DpSize, density: Density): Size =
        Size(dpSize.width * density.density, dpSize.height * density.density)
}
