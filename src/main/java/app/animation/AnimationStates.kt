/*
 * Pairs a map of animation states, keyed by Long, with the draw context they target.
 */
package app.animation

import app.draw.DrawContext
import app.collection.LongSparseMap
import app.layout.AnimationState

class AnimationStates(val states: LongSparseMap<AnimationState>, val target: DrawContext)
