/*
 * Immutable value that pairs a step's numbered text with a design-system step state.
 */
package com.velnotra.feature.recipes.importing

import com.velnotra.designsystem.component.importing.CookStepState

data class CookStep(
    val number: Int,
    val text: String,
    val watchLabel: String,
    val state: CookStepState,
)
