package com.velnotra.feature.grocery.ui

import com.velnotra.model.text.UiText

/** A set of [MealLine]s, optionally headed by a [dish] and an [eyebrow] caption. */
internal data class MealGroup(
    val dish: String?,
    val eyebrow: UiText?,
    val lines: List<MealLine>,
)
