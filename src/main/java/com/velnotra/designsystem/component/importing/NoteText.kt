/*
 * Holds a title, a side text shown with the title, and a list of lines.
 */
package com.velnotra.designsystem.component.importing

data class NoteText(
    val title: String,
    val titleAside: String,
    val lines: List<String>,
)
