package com.velnotra.designsystem.component.meal

/** One emoji reaction on a meal. [count] is the total and [mine]
 *  whether the caller reacted with it. */
data class ReactionUi(
    val emoji: String,
    val label: String,
    val count: Int,
    val mine: Boolean,
)
