package com.velnotra.designsystem.component.meal

/** A reaction a member can leave. */
data class ReactionOption(val emoji: String, val label: Int)
