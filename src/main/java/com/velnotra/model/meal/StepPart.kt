/*
 * Marks a titled section that starts at zero-based step index from and runs until the next part's
 * start.
 */
package com.velnotra.model.meal

data class StepPart(
    val title: String,
    val from: Int,
)
