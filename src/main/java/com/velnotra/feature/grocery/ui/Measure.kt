package com.velnotra.feature.grocery.ui

import com.velnotra.model.text.UiText

/** A shopping measure — a [value] in a [unit]. */
data class Measure(val value: Double, val unit: String) {
    /** Language-neutral display. */
    val label: String get() = Measures.label(value, unit)

    /** Localized display. */
    val text: UiText get() = Measures.text(value, unit)
}
