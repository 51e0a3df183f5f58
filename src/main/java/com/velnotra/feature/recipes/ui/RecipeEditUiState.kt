/*
 * Immutable state for a screen that creates or edits a recipe: form text, chosen categories,
 * ingredients, steps, errors, and flags for saving, deleting, discarding and photos. Its defaults
 * describe a new, non-deletable recipe with no errors, no photo and nothing in progress.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * prep, cook and serves are raw Strings, not numbers. errors maps a String key to a message.
 * gallery and photoSteps are nullable lists, so null is distinct from an empty list.
 */
data class RecipeEditUiState(
    val title: UiText,
    val name: String, val description: String,
    val categories: List<String>, val selectedCategories: Set<String>,
    val prep: String, val cook: String, val serves: String,
    val ingredients: List<EditIngredient>, val steps: List<String>,
    val notes: String,
    val isNew: Boolean = true, val saveLabel: UiText = uiText(R.string.recipes_save),
    val deletable: Boolean = false, val confirmingDelete: Boolean = false,
    val confirmingDiscard: Boolean = false, val deleting: Boolean = false,
    val deleteFailed: Boolean = false, val sourcePhoto: String? = null,
    val errors: Map<String, UiText> = emptyMap(), val saving: Boolean = false,
    val notice: RecipeNotice? = null,
    val editor: RecipeEditor? = null,
    val dishSuggestions: List<DishSuggestion> = emptyList(),
    val photo: String? = null, val photoSheetOpen: Boolean = false,
    val photoSearch: PhotoSearchUi? = null, val gallery: List<PhotoTile>? = null,
    val galleryUploading: Int = 0, val captioning: PhotoCaptionUi? = null,
    val photoSteps: List<PhotoStep>? = null,
    val fromCooking: Boolean = false,
)
