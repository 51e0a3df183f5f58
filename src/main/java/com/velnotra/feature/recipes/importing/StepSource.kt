package com.velnotra.feature.recipes.importing

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

// Review screen

/** Where one instruction step comes from. */
sealed interface StepSource {
    /** A step taken over as it is. */
    data object Plain : StepSource

    /** A step that was added. */
    data object Added : StepSource

    /** A step with quoted [words], shown under [label]. */
    data class NoteSays(val words: String, val label: UiText = uiText(R.string.recipes_review_note_says)) :
        StepSource

    /** A step that could not be read with certainty. */
    data object Unsure : StepSource

    /** A step that points into the video at [time]. */
    data class Watch(val time: String) : StepSource
}
