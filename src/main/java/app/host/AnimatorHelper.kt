/*
 * Callback contract that maps a parent key to a scale value, both packed as Long.
 */
package app.host

/**
 * Implemented by the caller of TaggedDelegate.createAnimationStates.
 */
interface AnimatorHelper {
    fun resolveScale(parentKey: Long): Long
}
