package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.component.recipe.IngredientRow
import com.velnotra.designsystem.component.recipe.StepRow

/**
 * Composable singleton lambdas for [SharedRecipesScreen] and [SharedRecipeScreen]:
 * the ingredient and step rows and the two screen previews.
 */
object ComposableSingletonsSharedRecipesScreenKt {
    /**
     * The index is ignored, so each row shows only the ingredient's quantity and name and its
     * position never changes what it displays.
     */
    internal val `lambda$586326073`: @Composable (Int, IngredientUi) -> Unit = { _, ing ->
        IngredientRow(quantity = ing.quantity, name = ing.name)
    }

    // Steps are shown numbered from 1.
    internal val `lambda$-1650784378`: @Composable (Int, String) -> Unit = { i, s ->
        StepRow(number = i + 1, text = s)
    }

    /**
     * Preview of the list screen built from fixed sample data.
     */
    internal val `lambda$44512781`: @Composable () -> Unit = {
        SharedRecipesScreen(ProfileSamples.sharedRecipes)
    }

    internal val `lambda$1507919260`: @Composable () -> Unit = {
        SharedRecipeScreen(ProfileSamples.sharedRecipe)
    }
}
