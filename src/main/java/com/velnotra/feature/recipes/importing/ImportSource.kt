/*
 * A sealed set of import sources: a video, a labelled photo with an optional URL, or a note.
 */
package com.velnotra.feature.recipes.importing

import com.velnotra.designsystem.component.importing.NoteText
import com.velnotra.model.text.UiText

sealed interface ImportSource {
    data class Video(val video: SourceVideo) : ImportSource
    data class Photo(val label: UiText, val url: String? = null) : ImportSource
    data class Note(val note: NoteText) : ImportSource
}
