/*
 * Holds the story-creation screen state and derives the media pick, the referenced dish, and
 * whether recipe attachment and posting are allowed, recomputed on each read.
 */
package com.velnotra.feature.stories.ui

import com.velnotra.model.text.UiText

data class StoryCreateUiState(
    /** Блюда, доступные для истории. */
    val dishes: List<StoryDishOption>,
    val selected: StoryPick?,
    val caption: String = "",
    val attachRecipe: Boolean = true,
    val audience: StoryAudience = StoryAudience.FAMILY,
    /** Названия семейных аккаунтов с общим доступом. */
    val sharedFamilyNames: List<String> = emptyList(),
    /** Имена участников семьи. */
    val familyMemberNames: List<String> = emptyList(),
    /** Куда прикрепить медиа (если фото/видео выбрано). */
    val dishForMedia: String? = null,
    val posting: Boolean = false,
    val error: UiText? = null,
) {
    val media: StoryPick?
        get() = selected.takeIf { it is StoryPick.Photo || it is StoryPick.Video }

    /**
     * A dish pick resolves by its mealId; a photo or video resolves through dishForMedia, null
     * when unset or unmatched.
     */
    val selectedDish: StoryDishOption?
        get() = when (val pick = selected) {
            is StoryPick.Dish -> dishes.firstOrNull { it.mealId == pick.mealId }
            is StoryPick.Photo, is StoryPick.Video ->
                dishForMedia?.let { id -> dishes.firstOrNull { it.mealId == id } }
            null -> null
        }

    /**
     * False whenever no dish resolves, even if attachRecipe is true.
     */
    val canAttachRecipe: Boolean
        get() = selectedDish?.hasRecipe == true

    /**
     * An empty caption does not block posting.
     */
    val canPost: Boolean
        get() = selected != null && !posting
}
