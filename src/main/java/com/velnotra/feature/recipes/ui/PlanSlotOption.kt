/*
 * Groups three UiText values for one slot option that the sheet state lists.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

data class PlanSlotOption(
    val slot: UiText,
    val note: UiText,
    val inSentence: UiText,
)
