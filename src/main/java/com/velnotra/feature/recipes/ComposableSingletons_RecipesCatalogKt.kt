/*
 * Holds a fixed set of composable lambdas that take no parameters; each one renders a single
 * recipe or import screen with canned sample data. Because they are vals on an object, each lambda
 * is built once and every read returns that same instance, so it can be passed around without
 * being rebuilt. The lambdas share no state and can be invoked in any order.
 */
package com.velnotra.feature.recipes

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.feature.recipes.importing.CookAlongScreen
import com.velnotra.feature.recipes.importing.ImportEditScreen
import com.velnotra.feature.recipes.importing.ImportReadingScreen
import com.velnotra.feature.recipes.importing.ImportReviewScreen
import com.velnotra.feature.recipes.importing.ImportSamples
import com.velnotra.feature.recipes.importing.ImportScanScreen
import com.velnotra.feature.recipes.importing.SavedRecipeScreen
import com.velnotra.feature.recipes.ui.RecipeDetailScreen
import com.velnotra.feature.recipes.ui.RecipeEditScreen
import com.velnotra.feature.recipes.ui.RecipeLibraryScreen
import com.velnotra.feature.recipes.ui.RecipeSheet
import com.velnotra.feature.recipes.ui.RecipesSamples
import com.velnotra.feature.recipes.ui.SimpleRecipeScreen

object `ComposableSingletons$RecipesCatalogKt` {
    internal val `lambda$755060727`: @Composable () -> Unit =
        { RecipeLibraryScreen(RecipesSamples.library) }

    internal val `lambda$1270581176`: @Composable () -> Unit =
        { RecipeLibraryScreen(RecipesSamples.archived) }

    internal val `lambda$1786101625`: @Composable () -> Unit =
        { RecipeDetailScreen(RecipesSamples.paneerTikka) }

    /**
     * Uses the same sample as the previous entry and changes only the panel tone, passing Soft
     * instead of leaving the screen's default.
     */
    internal val `lambda$-1993345222`: @Composable () -> Unit =
        { RecipeDetailScreen(RecipesSamples.paneerTikka, tone = PanelTone.Soft) }

    internal val `lambda$-1477824773`: @Composable () -> Unit =
        { RecipeEditScreen(RecipesSamples.newRecipe) }

    /**
     * Opens the detail screen with the Options sheet showing; the next entry differs only by
     * passing the Plan sheet instead.
     */
    internal val `lambda$-962304324`: @Composable () -> Unit =
        { RecipeDetailScreen(RecipesSamples.paneerTikka, sheet = RecipeSheet.Options) }

    internal val `lambda$-446783875`: @Composable () -> Unit =
        { RecipeDetailScreen(RecipesSamples.paneerTikka, sheet = RecipeSheet.Plan) }

    internal val `lambda$68736574`: @Composable () -> Unit =
        { SimpleRecipeScreen(RecipesSamples.fruit) }

    /**
     * Reuses the library sample from the first entry with showArchived set to true, which is
     * separate from the archived sample used in the second entry.
     */
    internal val `lambda$584257023`: @Composable () -> Unit =
        { RecipeLibraryScreen(RecipesSamples.library, showArchived = true) }

    internal val `lambda$1099777472`: @Composable () -> Unit =
        { ImportReadingScreen(ImportSamples.reading) }

    /**
     * This entry and the next use the same review screen and differ only in the sample passed,
     * reviewVideo here and reviewNote next.
     */
    internal val `lambda$-1964246774`: @Composable () -> Unit =
        { ImportReviewScreen(ImportSamples.reviewVideo) }

    internal val `lambda$-1448726325`: @Composable () -> Unit =
        { ImportReviewScreen(ImportSamples.reviewNote) }

    internal val `lambda$-933205876`: @Composable () -> Unit =
        { ImportScanScreen(ImportSamples.scan) }

    internal val `lambda$-417685427`: @Composable () -> Unit =
        { ImportEditScreen(ImportSamples.edit) }

    internal val `lambda$97835022`: @Composable () -> Unit =
        { CookAlongScreen(ImportSamples.cookAlong) }

    internal val `lambda$613355471`: @Composable () -> Unit =
        { SavedRecipeScreen(ImportSamples.saved) }
}
