package app.animation

import androidx.recyclerview.widget.m0_2
import app.collection.LongSparseMap
import app.layout.AnimationState

class AnimationStates(val states: LongSparseMap<AnimationState>, val target: m0_2)
