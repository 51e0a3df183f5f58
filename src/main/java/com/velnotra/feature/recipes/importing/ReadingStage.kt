package com.velnotra.feature.recipes.importing

import com.velnotra.designsystem.component.importing.ImportStage
import com.velnotra.model.text.UiText

/**
 * Один этап распознавания при импорте; `detail` — необязательный
 * под-статус этапа.
 */
data class ReadingStage(
    val label: UiText,
    val stage: ImportStage,
    val detail: UiText? = null,
)
