package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

/** One day of a read-only member week. */
data class ReadOnlyDay(
    val key: String,
    val label: UiText,
    val slots: List<ReadOnlySlot>,
)
