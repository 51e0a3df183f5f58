/*
 * Maps each Difficulty level to the UiText of its string resource, for showing it as a label.
 */
package com.velnotra.model.text

import com.velnotra.model.Difficulty
import com.velnotra.model.R

val Difficulty.labelText: UiText
    get() = when (this) {
        Difficulty.Easy -> uiText(R.string.difficulty_easy)
        Difficulty.Medium -> uiText(R.string.difficulty_medium)
        Difficulty.Hard -> uiText(R.string.difficulty_hard)
    }
