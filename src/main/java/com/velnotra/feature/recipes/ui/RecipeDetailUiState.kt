package com.velnotra.feature.recipes.ui

import com.velnotra.model.Dish
import com.velnotra.model.Ingredient
import com.velnotra.model.discover.RecipeDiet
import com.velnotra.model.meal.StepPart
import com.velnotra.model.text.UiText

/**
 * Everything the recipe detail screen knows how to draw.
 */
data class RecipeDetailUiState(
    val dish: Dish,
    val level: UiText,
    val servings: UiText,
    val description: String,
    val hasVideo: Boolean,
    val video: RecipeVideoSource? = null,                  // the clip's playable source, when it has one
    val photos: List<PhotoTile> = emptyList(),
    val photosUploading: Int = 0,                         // how many photos are still uploading
    val stats: List<RecipeStat>,
    val tags: List<String>,
    val planStatus: PlanStatus?,
    val planned: Boolean = false,
    val ingredients: List<Ingredient>,
    val steps: List<String>,
    val stepParts: List<StepPart> = emptyList(),
    val notes: String?,
    val attribution: UiText,
    val isAdmin: Boolean = true,
    val canCook: Boolean = false,
    val showSharing: Boolean = true,
    val archived: Boolean = false,
    val notice: RecipeNotice? = null,
    val sourceLine: UiText? = null,
    val checkNote: UiText? = null,
    val checkRows: Set<Int> = emptySet(),
    val stepsCheckNote: UiText? = null,
    val check: CheckSheetUi? = null,
    val missingNote: MissingNote? = null,
    val creator: String? = null,
    val about: List<UiText> = emptyList(),
    val diet: RecipeDiet? = null,
    val figures: List<Pair<UiText, UiText>> = emptyList(),
    val sourcePhoto: PhotoTile? = null,
    val received: ReceivedFrom? = null,
) {
    /** Has a video but neither ingredients nor steps. */
    val videoOnly: Boolean get() = video != null && ingredients.isEmpty() && steps.isEmpty()
}
