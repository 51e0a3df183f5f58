package com.velnotra.feature.recipes.cooksnap

import kotlinx.serialization.Serializable

/** The in-progress cook session: ordered steps plus an optional recipe draft being written. */
@Serializable
data class CookSession(
    val startedAt: Long,
    val steps: List<CookStep> = emptyList(),
    val draft: CookDraft? = null,
) {
    /**
     * Counts only steps with a non-blank caption, so whitespace-only text is ignored.
     */
    val told: Int get() = steps.count { it.text.isNotBlank() }
}
