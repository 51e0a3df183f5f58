package com.velnotra.feature.recipes.ui

/**
 * Every interactive thing the Library screen can do, bundled into one object, with no-op defaults
 * for the ones a caller doesn't supply.
 */
data class RecipeLibraryActions(
    val onOpenReceived: (String) -> Unit = {},
    val onSavedGone: () -> Unit = {},
    val onSearch: (String) -> Unit = {},
    val onFilters: () -> Unit = {},
    val onSelectFilter: (String) -> Unit = {},
    val onWhose: (LibraryWhose) -> Unit = {},
    val onPerson: (String?) -> Unit = {},
    val onSort: () -> Unit = {},
    val onOpenRecipe: (String) -> Unit = {},
    val onOpenInProgress: (String) -> Unit = {},
    val onFavourite: (String, Boolean) -> Unit = { _, _ -> },
    val onRestore: (String) -> Unit = {},
    /** The Import sheet's actions, bundled. Every field defaults to a no-op. */
    val `import`: ImportSheetActions = ImportSheetActions(),
    val onRetry: () -> Unit = {},
    val onNoticeAction: () -> Unit = {},
    val onDismissNotice: () -> Unit = {},
    /** Optional; `null` by default. */
    val onRefresh: (() -> Unit)? = null,
    /** The paste-a-link flow. */
    val onPasteLinkChange: (String) -> Unit = {},
    val onPasteLinkGo: () -> Unit = {},
    /** Closes the paste-link modal. */
    val onPasteLinkClose: () -> Unit = {},
    /** Paste-a-recipe's text box. */
    val onPasteTextChange: (String) -> Unit = {},
    val onPasteTextGo: () -> Unit = {},
    val onPasteTextClose: () -> Unit = {},
)
