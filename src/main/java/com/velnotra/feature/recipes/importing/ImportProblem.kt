package com.velnotra.feature.recipes.importing

import com.velnotra.model.text.UiText

/**
 * A failure phase's presentation.
 */
data class ImportProblem(
    val title: UiText,
    val body: UiText,
    /** Primary action: retry the failed source. */
    val retryLabel: UiText? = null,
    /** Secondary action label. */
    val anotherLabel: UiText? = null,
    /** Recovery paths offered alongside the problem. */
    val recoveries: List<ImportRecovery> = emptyList(),
)
