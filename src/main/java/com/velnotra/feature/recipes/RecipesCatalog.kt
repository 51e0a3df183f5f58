/*
 * Builds the design catalog's entries for the recipe and recipe-import screens. Each CatalogEntry
 * takes an id, a section title, a caption and a composable. The composable comes from artboard,
 * which wraps a private preview function so it draws full width at a fixed dp height chosen per
 * entry. Each preview function calls one screen composable with fixed sample data from
 * RecipesSamples or ImportSamples. The screen lambdas run only when the catalog composes them, not
 * when the list is built.
 */
package com.velnotra.feature.recipes

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.catalog.CatalogEntry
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

/**
 * Section title shared by the eight library, detail, edit and sheet entries, passed as
 * CatalogEntry's second argument.
 */
private const val RECIPES = "Recipes"

/**
 * Section title for the eight import entries, including the import start, which is drawn with the
 * library screen.
 */
private const val IMPORT = "Import a recipe"

/** Catalog entries for the recipe and import screens, each in an artboard of fixed height. */
val recipesCatalog: List<CatalogEntry> = listOf(
    CatalogEntry("HomeWarmRecipes", RECIPES, "Library", artboard(1443) { HomeWarmRecipes() }),
    CatalogEntry("HomeWarmRecipesArchived", RECIPES, "Library · archived", artboard(782) { HomeWarmRecipesArchived() }),
    CatalogEntry("HomeWarmRecipeDetail", RECIPES, "Recipe", artboard(1853) { HomeWarmRecipeDetail() }),
    CatalogEntry("HomeWarmRecipeDetailB", RECIPES, "Recipe · soft cards", artboard(1877) { HomeWarmRecipeDetailB() }),
    CatalogEntry("HomeWarmRecipeEdit", RECIPES, "New recipe", artboard(1321) { HomeWarmRecipeEdit() }),
    CatalogEntry("HomeWarmRecipeOptions", RECIPES, "Recipe options", artboard(892) { HomeWarmRecipeOptions() }),
    CatalogEntry("HomeWarmRecipePlan", RECIPES, "Add to meal plan", artboard(892) { HomeWarmRecipePlan() }),
    CatalogEntry("HomeWarmRecipeSimple", RECIPES, "A dish that is just a name", artboard(1002) { HomeWarmRecipeSimple() }),
    CatalogEntry("HomeWarmImportStart", IMPORT, "Add a recipe", artboard(892) { HomeWarmImportStart() }),
    CatalogEntry("HomeWarmImportReading", IMPORT, "Reading the video", artboard(892) { HomeWarmImportReading() }),
    CatalogEntry("HomeWarmImportReviewVideo", IMPORT, "Check it over · video", artboard(2564) { HomeWarmImportReviewVideo() }),
    CatalogEntry("HomeWarmImportReviewNote", IMPORT, "Check it over · note", artboard(2084) { HomeWarmImportReviewNote() }),
    CatalogEntry("HomeWarmImportScan", IMPORT, "Scan a note", artboard(892) { HomeWarmImportScan() }),
    CatalogEntry("HomeWarmImportEdit", IMPORT, "Edit recipe", artboard(2869) { HomeWarmImportEdit() }),
    CatalogEntry("HomeWarmImportCookAlong", IMPORT, "Cooking along", artboard(936) { HomeWarmImportCookAlong() }),
    CatalogEntry("HomeWarmImportSaved", IMPORT, "The saved recipe", artboard(2236) { HomeWarmImportSaved() }),
)

/** A screen artboard rendered full width at a fixed height. */
private fun artboard(heightDp: Int, screen: @Composable () -> Unit): @Composable () -> Unit = {
    Box(Modifier.fillMaxWidth().height(heightDp.dp)) { screen() }
}

// The catalog's screens, each drawn from the samples beside it.
@Composable private fun HomeWarmRecipes() = RecipeLibraryScreen(RecipesSamples.library)
/**
 * Same library screen as the first entry, fed the archived sample instead of the library one.
 */
@Composable private fun HomeWarmRecipesArchived() = RecipeLibraryScreen(RecipesSamples.archived)
@Composable private fun HomeWarmRecipeDetail() = RecipeDetailScreen(RecipesSamples.paneerTikka)
/**
 * Looks the detail sample up by dish name rather than reading a named sample field as the entry
 * above does.
 */
@Composable private fun HomeWarmRecipeDetailB() = RecipeDetailScreen(RecipesSamples.detailFor("Masala dosa"))
@Composable private fun HomeWarmRecipeEdit() = RecipeEditScreen(RecipesSamples.newRecipe)
/**
 * Reuses the paneer tikka detail with the Options sheet open and passes no plan sheet data.
 */
@Composable private fun HomeWarmRecipeOptions() = RecipeDetailScreen(RecipesSamples.paneerTikka, sheet = RecipeSheet.Options)
/**
 * Of the detail entries, only the Plan sheet variant also passes planSheet sample data alongside
 * the sheet choice.
 */
@Composable private fun HomeWarmRecipePlan() =
    RecipeDetailScreen(RecipesSamples.paneerTikka, sheet = RecipeSheet.Plan, planSheet = RecipesSamples.planSheet)
@Composable private fun HomeWarmRecipeSimple() = SimpleRecipeScreen(RecipesSamples.fruit)
/**
 * The import start state is the library screen with importOpen set, so it shares the library
 * sample with the first entry.
 */
@Composable private fun HomeWarmImportStart() = RecipeLibraryScreen(RecipesSamples.library, importOpen = true)
@Composable private fun HomeWarmImportReading() = ImportReadingScreen(ImportSamples.reading)
/**
 * The video and note reviews share one screen and differ only in sample, with artboards of 2564
 * and 2084 dp.
 */
@Composable private fun HomeWarmImportReviewVideo() = ImportReviewScreen(ImportSamples.reviewVideo)
@Composable private fun HomeWarmImportReviewNote() = ImportReviewScreen(ImportSamples.reviewNote)
@Composable private fun HomeWarmImportScan() = ImportScanScreen(ImportSamples.scan)
/**
 * The import edit screen gets the tallest artboard in the list, 2869 dp.
 */
@Composable private fun HomeWarmImportEdit() = ImportEditScreen(ImportSamples.edit)
@Composable private fun HomeWarmImportCookAlong() = CookAlongScreen(ImportSamples.cookAlong)
/**
 * Ends the import flow with the saved recipe, drawn from its own import sample rather than from
 * RecipesSamples.
 */
@Composable private fun HomeWarmImportSaved() = SavedRecipeScreen(ImportSamples.saved)
