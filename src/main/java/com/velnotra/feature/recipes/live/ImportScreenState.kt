package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.importing.ImportReadingUiState
import com.velnotra.feature.recipes.importing.ImportReviewUiState

/**
 * Everything the import sheet shows: the progress screen while a reading runs, the review editor
 * once it has produced a draft, and whether the sheet is opening.
 */
data class ImportScreenState(
    val reading: ImportReadingUiState? = null,
    val review: ImportReviewUiState? = null,
    val opening: Boolean = false,
)
