/*
 * Immutable records for the animation pipeline: LayoutInfo describes an item as laid out,
 * RecordedInfo what is kept of it between calls, and AnimationState what is animated, with start
 * values beside the targets.
 */
package app.layout

/**
 * One laid-out item. Keys, bounds and scale are packed Long values; placement is false when the
 * item was not placed.
 */
data class LayoutInfo(
    val key: Long,
    val bounds: Long,
    val scale: Long,
    val placement: Boolean,
    val entering: Boolean,
    val alpha: Float,
    val clipBounds: Long,
    val clipShape: Any?,
    val clip: Boolean,
    val parentKey: Long,
)

/**
 * What a call of TaggedDelegate.createAnimationStates keeps of a placed item for the next call.
 */
data class RecordedInfo(val bounds: Long, val parentKey: Long, val isClippedIn: Boolean)

/**
 * Holds LayoutInfo's fields except parentKey and adds fromBounds, fromScale and snapBounds.
 */
data class AnimationState(
    val key: Long,
    val bounds: Long,
    val scale: Long,
    val placement: Boolean,
    val entering: Boolean,
    val fromBounds: Long,
    val fromScale: Long,
    val snapBounds: Boolean,
    val alpha: Float,
    val clipBounds: Long,
    val clipShape: Any?,
    val clip: Boolean,
)
