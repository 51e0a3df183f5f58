package com.velnotra.designsystem.component.feedback

/**
 * Ordinals follow declaration order, so reordering changes any ordinal comparison.
 */
public enum class StepState { Done, Next, Todo }
