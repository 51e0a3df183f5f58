/*
 * Holds what a story shows for its attached recipe.
 */
package com.velnotra.feature.stories.ui

import com.velnotra.model.text.UiText

data class StoryRecipeUi(
    val name: String,
    val meta: UiText,
    val save: StorySaveState,
)
