package com.velnotra.feature.recipes.ui

/**
 * Действия импорт-листа, передаваемые родителем; по умолчанию ничего не делают.
 */
data class ImportSheetActions(
    val onFromClipboard: () -> Unit = {},
    val onPasteLink: () -> Unit = {},
    val onPasteText: () -> Unit = {},
    val onScanPhoto: () -> Unit = {},
    val onWriteYourself: () -> Unit = {},
)
