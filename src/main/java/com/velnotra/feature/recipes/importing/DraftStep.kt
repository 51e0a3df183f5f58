package com.velnotra.feature.recipes.importing

/** A step plus where it came from. */
data class DraftStep(
    val text: String,
    val source: StepSource,
)
