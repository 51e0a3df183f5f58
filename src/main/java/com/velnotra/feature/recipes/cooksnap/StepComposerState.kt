/*
 * Bundles a step composer's step number, draft text and speaking flag with its callbacks; the
 * defaults give no step, an empty draft and handlers that do nothing.
 */
package com.velnotra.feature.recipes.cooksnap

internal data class StepComposerState(
    val step: Int? = null,
    val draft: String = "",
    val speaking: Boolean = false,
    val onOpen: (Int, Boolean) -> Unit = { _, _ -> },
    val onDraftChange: (String) -> Unit = {},
    val onSend: () -> Unit = {},
    val onClose: () -> Unit = {},
)
