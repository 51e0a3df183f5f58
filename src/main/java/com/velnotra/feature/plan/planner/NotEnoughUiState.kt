/*
 * Holds two counts, dishes and needed, together with body and footnote texts.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.model.text.UiText

data class NotEnoughUiState(
    val dishes: Int,
    val needed: Int,
    val body: UiText,
    val footnote: UiText,
)
