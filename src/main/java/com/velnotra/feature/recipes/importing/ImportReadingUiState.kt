package com.velnotra.feature.recipes.importing

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * What the reading step is doing while the importer turns the link into a
 * recipe — and, when that stops short, the problem that stopped it.
 */
data class ImportReadingUiState(
    /** The video being read. Never null — reading has a video. */
    val video: SourceVideo,
    val message: UiText,
    val stages: List<ReadingStage>,
    val sourceLine: UiText? = null,
    /** Whether [sourceLine] should sit beside a small clip thumbnail. */
    val showThumbnail: Boolean = true,
    /** Whether the working thumbnail is a photo rather than a clip frame. */
    val photo: Boolean = false,
    /** Non-null once the import stopped short. */
    val problem: ImportProblem? = null,
) {
    /** The heading names the outcome once it stops being an in-progress read. */
    val heading: UiText
        get() = if (problem == null) {
            // Only problem decides the heading; while it stays null, the heading reads as an
            // in-progress read.
            uiText(R.string.recipes_reading_heading)
        } else {
            // Any non-null problem picks the stopped heading, whatever kind of problem it is.
            uiText(R.string.recipes_reading_heading_stopped)
        }
}
