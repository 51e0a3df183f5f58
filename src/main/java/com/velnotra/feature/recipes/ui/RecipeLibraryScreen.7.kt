package com.velnotra.feature.recipes.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.recipe.RecipeCookingCard
import com.velnotra.designsystem.component.recipe.RecipeCookingState
import com.velnotra.designsystem.component.recipe.RecipeLibraryCard
import com.velnotra.feature.recipes.R
import com.velnotra.model.Recipe
import com.velnotra.model.tilePicture
import com.velnotra.model.text.resolve
import kotlinx.coroutines.delay

// Shows a recipe arriving from cooking: it starts as a cooking card, scrolls into view,
// then turns into the library card and reports the arrival before clearing it.
@Composable
private fun ArrivingCard(recipe: Recipe, actions: RecipeLibraryActions, modifier: Modifier = Modifier,) {
    val brought = remember { BringIntoViewRequester() }
    val settled = remember { mutableStateOf(false) }
    // Resolved during composition because stringResource cannot be called inside the effect's
    // coroutine; the effect captures this value.
    val settledMsg = stringResource(R.string.recipes_library_added)
    // Keyed on Unit, so the sequence runs once per entry into composition and restarts if the card
    // leaves and comes back.
    LaunchedEffect(Unit) {
        // Waits so the card is laid out before the parent is asked to scroll.
        delay(250)
        brought.bringIntoView()
        delay(1600)
        settled.value = true
        RecipeArrival.pill = settledMsg
        delay(1200)
        // Clearing the key ends the arrival about 3.05 s plus scroll time after entry (250 + 1600
        // + 1200 ms), so a recomposition from then on should render no ArrivingCard.
        RecipeArrival.key = null
    }
    val pic = tilePicture(recipe.dish)
    AnimatedContent(
        targetState = settled.value,
        transitionSpec = {
            (fadeIn(tween(320)) + scaleIn(
                spring(dampingRatio = 0.55f, stiffness = 400f),
                initialScale = 0.86f,
            ))
                .togetherWith(fadeOut(tween(200)))
        },
        modifier = modifier.bringIntoViewRequester(brought),
        label = "arriving",
    ) { done ->
        if (!done) {
            // The click is a no-op while cooking; opening the recipe is only possible after the
            // card settles.
            RecipeCookingCard(
                stage = stringResource(R.string.recipes_library_from_cooking),
                state = RecipeCookingState.Cooking,
                onClick = {},
                dish = recipe.name,
                imageUrl = pic?.painter,
            )
        } else {
            // With no tile picture, cutout falls back to true.
            RecipeLibraryCard(
                dish = recipe.name,
                line = recipe.cardLine.resolve(),
                imageUrl = pic?.painter,
                onClick = { actions.onOpenRecipe(recipe.key) },
                cutout = pic?.cutout ?: true,
                favourite = recipe.favourite,
                onToggleFavourite = { on ->
                    actions.onFavourite(recipe.key, on)
                },
                pub = recipe.isPublic,
                recommended = true,
            )
        }
    }
}
