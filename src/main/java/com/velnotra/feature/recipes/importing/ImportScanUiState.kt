package com.velnotra.feature.recipes.importing

import com.velnotra.designsystem.component.importing.NoteText
import com.velnotra.model.text.UiText

// --- Scan note ---------------------------------------------------------------

/** State for the scan-a-note viewfinder. */
data class ImportScanUiState(
    val note: NoteText,
    val status: UiText,
    val pageCount: Int,
    val hint: UiText,
)
