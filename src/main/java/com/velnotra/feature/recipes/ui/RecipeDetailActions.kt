package com.velnotra.feature.recipes.ui

/**
 * Callbacks the detail screen reports up.
 */
data class RecipeDetailActions(
    val onBack: () -> Unit = {},
    val onPlayVideo: () -> Unit = {},
    val onEdit: () -> Unit = {},
    val onShare: () -> Unit = {},
    val onMakePublic: () -> Unit = {},
    val onArchive: () -> Unit = {},
    /** The meal-plan sheet returns one or more slots to fill. */
    val onAddToPlan: (List<PlanPick>) -> Unit = {},
    /** The add-details sheet reports the chosen detail. */
    val onAddDetail: (String) -> Unit = {},
    /** Starts cook mode. */
    val onStartCooking: () -> Unit = {},
    /** Restores an archived recipe. */
    val onRestore: () -> Unit = {},
    /** Dismisses the transient notice. */
    val onDismissNotice: () -> Unit = {},
    // Cover photo: the screen reports these and the host performs them.
    /** Capture a new photo with the device camera. */
    val onTakePhoto: () -> Unit = {},
    /** Pick one or more images from the device photo library. */
    val onChoosePhotos: () -> Unit = {},
    /** Promotes [photoId] to this recipe's cover image. */
    val onMakeCover: (photoId: String) -> Unit = {},
    /** Removes [photoId] from this recipe's photos. */
    val onRemovePhoto: (photoId: String) -> Unit = {},
    /** Fired when the active detail sheet changes. Null = ignored. */
    val onSheetChange: ((RecipeSheet) -> Unit)? = null,
    /** Opens the tasting checks. */
    val onShowChecks: () -> Unit = {},
    /** Ticks or unchecks ingredient [index] in the checks sheet. */
    val onCheckIngredient: (Int) -> Unit = {},
    /** Ticks or unchecks directions step [index]. */
    val onCheckStep: (Int) -> Unit = {},
    /** Reports a change to the checks sheet state. */
    val onCheckChange: (CheckSheetUi) -> Unit = {},
    /** The to-taste answer. */
    val onCheckToTaste: () -> Unit = {},
    /** The looks-right answer. */
    val onCheckLooksRight: () -> Unit = {},
    /** Saves the checks. */
    val onCheckSave: () -> Unit = {},
    /** Closes the checks sheet. */
    val onCheckClose: () -> Unit = {},
    val onSaveReceived: () -> Unit = {},
)
