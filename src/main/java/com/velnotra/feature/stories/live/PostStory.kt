/*
 * Turns the create-story screen state and any captured photo or video into a NewStory, then posts
 * it through model.stories for model.familyId. On success the new story's id is written to
 * model._posted. On failure the screen state is updated in place, with posting switched off and an
 * error message built from the failure.
 */
package com.velnotra.feature.stories.live

import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.titleThenBody
import com.velnotra.feature.stories.ui.StoryAudience
import com.velnotra.feature.stories.ui.StoryCreateUiState
import com.velnotra.feature.stories.ui.StoryPick
import com.velnotra.model.family.NewStory
import com.velnotra.model.family.ShotVideo
import com.velnotra.model.family.StoryAudience as DomainAudience
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.flow.update

/** The story to send for [state] with the given media. */
internal fun newStory(state: StoryCreateUiState, photo: ScanPhoto?, video: ShotVideo?): NewStory {
    // Any screen audience other than FAMILY maps to FAMILY_AND_SHARED.
    val audience = if (state.audience == StoryAudience.FAMILY) {
        DomainAudience.FAMILY
    } else {
        DomainAudience.FAMILY_AND_SHARED
    }
    // A blank or whitespace-only caption such as "  " is sent as null rather than as an empty
    // string.
    val caption = state.caption.trim().ifEmpty { null }

    val dish = state.selectedDish
    val linkedMealId = dish?.mealId

    // A recipe is attached only when the user asked for one and the state allows it.
    val attach = state.attachRecipe && state.canAttachRecipe
    return NewStory(
        audience = audience,
        caption = caption,
        mealId = linkedMealId,
        attachRecipe = attach,
        // Media is only sent when it matches what the user picked.
        photo = photo.takeIf { state.media != null },
        video = video.takeIf { state.selected is StoryPick.Video },
    )
}

internal suspend fun postStory(
    model: StoryCreateViewModel,
    state: StoryCreateUiState,
    photo: ScanPhoto?,
    video: ShotVideo?,
) {
    val newStory = newStory(state, photo, video)
    when (val outcome = model.stories.post(model.familyId, newStory)) {
        is Outcome.Success -> model._posted.value = outcome.value.id
        is Outcome.Failure -> model._state.update {
            // Only posting and error change, and the error text is the described error's title
            // followed by its body.
            it.copy(
                posting = false,
                error = ErrorCopy.describe(outcome.error).titleThenBody(),
            )
        }
    }
}
