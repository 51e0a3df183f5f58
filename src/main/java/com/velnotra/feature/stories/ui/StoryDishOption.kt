package com.velnotra.feature.stories.ui

import com.velnotra.model.text.UiText

/** Блюдо, доступное как основа истории. */
data class StoryDishOption(
    val mealId: String,
    val mealTypeLabel: UiText,
    val name: String,
    val picture: StoryPicture,
    val hasRecipe: Boolean,
)
