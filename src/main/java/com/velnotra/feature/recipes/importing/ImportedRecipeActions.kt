/*
 * Bundles every callback an imported-recipe screen can fire into one immutable value, with each
 * handler defaulting to a no-op lambda so callers supply only the ones they use.
 */
package com.velnotra.feature.recipes.importing

/**
 * Being a data class, copy() can replace single handlers while keeping the rest, and equality
 * compares the stored lambdas themselves.
 */
data class ImportedRecipeActions(
    val onClose: () -> Unit = {},
    val onBack: () -> Unit = {},
    val onSave: () -> Unit = {},
    val onEdit: () -> Unit = {},
    val onAddToPlan: () -> Unit = {},
    val onChangeLink: () -> Unit = {},
    val onChangePhoto: () -> Unit = {},
    val onNewCategory: () -> Unit = {},
    val onToggleCategory: (String) -> Unit = {},
    val onRenameGroup: (String) -> Unit = {},
    val onRemoveIngredient: (String) -> Unit = {},
    val onAddIngredient: () -> Unit = {},
    val onAddGroup: () -> Unit = {},
    val onAddStep: () -> Unit = {},
    val onChangeTime: (Int) -> Unit = {},
    val onPlayVideo: (String?) -> Unit = {},
    val onOpenInYouTube: () -> Unit = {},
    val onMore: () -> Unit = {},
    val onFullScreen: () -> Unit = {},
    val onPlayPause: () -> Unit = {},
    val onSelectStep: (Int) -> Unit = {},
    val onNextStep: () -> Unit = {},
    val onPreviousStep: () -> Unit = {},
    val onFinishCooking: (Boolean) -> Unit = {},
    val onDismissNotice: () -> Unit = {}
)
