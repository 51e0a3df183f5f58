package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/**
 * A row in the read-only view; [dish] and [sides] may both be null.
 */
data class ReadOnlySlot(
    val slot: UiText,
    val dish: String?,
    val sides: String? = null,
    /**
     * Multi-dish slot. Non-empty replaces the flat [dish]+[sides] with a dish
     * list; empty = a single-dish slot described by [dish]/[sides].
     */
    val dishes: List<ReadOnlyDishUi> = emptyList(),
)
