package com.velnotra.feature.plan

import com.velnotra.model.text.UiText

/** A selectable meal filter pill. */
data class FilterOption(val id: String, val label: UiText)
