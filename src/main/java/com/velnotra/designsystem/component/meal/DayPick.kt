/*
 * Pairs from and to integers with a Float progress value.
 */
package com.velnotra.designsystem.component.meal

data class DayPick(
    val from: Int,
    val to: Int,
    val progress: Float,
)
