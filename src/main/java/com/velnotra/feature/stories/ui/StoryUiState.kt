package com.velnotra.feature.stories.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

import com.velnotra.designsystem.component.story.StoryRecipeSave
import com.velnotra.model.Dish
import com.velnotra.model.painter

/** The story's photo as a [Painter], drawn like a dish with an empty name when none is set. */
@Composable
internal fun StoryPicture.painter(): Painter? =
    Dish(dishName.orEmpty(), photoUrl).painter()

/** Maps the story's save state to the save pill state the design system draws. */
internal fun StorySaveState.toButton(): StoryRecipeSave = when (this) {
    // Being an expression, this when must cover every StorySaveState, so adding a state breaks the
    // build until it gets a pill state here.
    StorySaveState.CanSave -> StoryRecipeSave.CanSave
    StorySaveState.Saving -> StoryRecipeSave.Saving
    StorySaveState.Saved -> StoryRecipeSave.Saved
    StorySaveState.InYourRecipes -> StoryRecipeSave.InYourRecipes
    StorySaveState.Unavailable -> StoryRecipeSave.Unavailable
}
