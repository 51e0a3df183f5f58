package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

/**
 * Advisory note about what the recipe still lacks: [text] is the note itself,
 * [action] is the label of the remedy action.
 */
data class MissingNote(val text: UiText, val action: UiText)
