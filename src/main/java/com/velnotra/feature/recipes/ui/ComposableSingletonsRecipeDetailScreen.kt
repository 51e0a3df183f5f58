/*
 * Holds six composable lambdas, each built once by composableLambdaInstance under its own integer
 * key and kept in an object field, so callers reuse one instance instead of allocating a new
 * lambda per composition. One is a lazy-list item that shows a callout. The rest render
 * RecipeDetailScreen or SimpleRecipeScreen with fixed sample data from RecipesSamples, and differ
 * only in the named arguments they pass.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.recipe.RecipeCallout
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.feature.recipes.R

// Keyed composable lambdas shared by the recipe detail screen and its previews.
internal object `ComposableSingletons$RecipeDetailScreenKt` {
    /**
     * The LazyItemScope receiver is taken but not used; both callout strings are read through
     * stringResource on each composition, so they follow the current resource configuration.
     */
    internal val `lambda$268726738`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(268726738, false,
        @Composable { _: LazyItemScope ->
            RecipeCallout(
                stringResource(R.string.recipes_simple_title),
                stringResource(R.string.recipes_simple_body),
                Modifier.gutter())
        }) as @Composable LazyItemScope.() -> Unit

    internal val `lambda$1953851637`: @Composable () -> Unit = composableLambdaInstance(1953851637, false,
        @Composable {
            RecipeDetailScreen(RecipesSamples.paneerTikka)
        }) as @Composable () -> Unit

    internal val `lambda$1784245439`: @Composable () -> Unit = composableLambdaInstance(1784245439, false,
        @Composable {
            RecipeDetailScreen(RecipesSamples.paneerTikka, tone = PanelTone.Soft)
        }) as @Composable () -> Unit

    /**
     * Same sample recipe as the plain variant. Only the sheet argument changes, Options here and
     * Plan in the next field, while tone is left unpassed.
     */
    internal val `lambda$1627834372`: @Composable () -> Unit = composableLambdaInstance(1627834372, false,
        @Composable {
            RecipeDetailScreen(RecipesSamples.paneerTikka, sheet = RecipeSheet.Options)
        }) as @Composable () -> Unit

    internal val `lambda$-2103460467`: @Composable () -> Unit = composableLambdaInstance(-2103460467, false,
        @Composable {
            RecipeDetailScreen(RecipesSamples.paneerTikka, sheet = RecipeSheet.Plan)
        }) as @Composable () -> Unit

    internal val `lambda$1273918742`: @Composable () -> Unit = composableLambdaInstance(1273918742, false,
        @Composable {
            SimpleRecipeScreen(RecipesSamples.fruit)
        }) as @Composable () -> Unit
}
