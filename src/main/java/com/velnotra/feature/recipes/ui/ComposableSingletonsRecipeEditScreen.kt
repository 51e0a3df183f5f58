/*
 * Holds four composable lambdas that render RecipeEditScreen from RecipesSamples.newRecipe, each
 * created once by composableLambdaInstance under a fixed key. Every variant after the first uses
 * copy to change only the fields it needs: suggestions with a query, a photo search result, or the
 * open flag. The rest of the sample stays intact.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import com.velnotra.model.text.rawText

// Keyed composable lambdas used by the recipe edit screen previews.
internal object `ComposableSingletons$RecipeEditScreenKt` {
    internal val `lambda$901409115`: @Composable () -> Unit = composableLambdaInstance(901409115, false,
        @Composable {
            RecipeEditScreen(RecipesSamples.newRecipe)
        }) as @Composable () -> Unit

    internal val `lambda$-727663806`: @Composable () -> Unit = composableLambdaInstance(-727663806, false,
        @Composable {
            RecipeEditScreen(
                RecipesSamples.newRecipe.copy(
                    suggestions = listOf(
                        DishSuggestion(
                            "Medu Vada", "Vada"),
                        DishSuggestion("Vada Pav")),
                    query = "vada"))
        }) as @Composable () -> Unit

    internal val `lambda$934081607`: @Composable () -> Unit = composableLambdaInstance(934081607, false,
        @Composable {
            // List(5) builds tiles with ids p0 through p4, so selectedId p1 picks the second tile.
            RecipeEditScreen(
                RecipesSamples.newRecipe.copy(
                    photoSearch = PhotoSearchUi(
                        "Chicken biryani",
                        List(5) { PhotoTile("p$it", "", rawText("Biryani")) },
                        attribution = "Photos provided by Pexels",
                        selectedId = "p1")))
        }) as @Composable () -> Unit

    internal val `lambda$-1115973480`: @Composable () -> Unit = composableLambdaInstance(-1115973480, false,
        @Composable {
            // Only photoSearchOpen is flipped; photoSearch keeps whatever value newRecipe already
            // holds.
            RecipeEditScreen(RecipesSamples.newRecipe.copy(photoSearchOpen = true))
        }) as @Composable () -> Unit
}
