package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import com.velnotra.domain.recipe.RecipeTracker
import com.velnotra.feature.recipes.live.CookingViewModel
import com.velnotra.feature.recipes.live.ImportViewModel
import com.velnotra.feature.recipes.live.ReceivedRecipeViewModel
import com.velnotra.feature.recipes.live.RecipeDetailViewModel
import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.feature.recipes.live.RecipeFormMode
import com.velnotra.feature.recipes.live.RecipeLibraryViewModel
import com.velnotra.feature.recipes.live.ShareRecipeViewModel
import com.velnotra.feature.recipes.live.WriteRecipeViewModel
import com.velnotra.model.MealSlot
import java.time.LocalDate

/**
 * Live data for the recipes feature, threaded through app-owned ViewModel factories.
 * Every member after [form] is optional and defaults to `null`.
 */
class LiveRecipes(
    val library: () -> RecipeLibraryViewModel,
    val detail: (String) -> RecipeDetailViewModel,
    val form: (RecipeFormMode) -> RecipeEditViewModel,
    /** Factory for the Cooking screen's ViewModel. */
    val cooking: ((String, LocalDate?, MealSlot?) -> CookingViewModel)? = null,
    /** Factory for the Import screen's ViewModel. */
    val importer: (() -> ImportViewModel)? = null,
    /** Factory for a recipe-edit form seeded from an imported draft. */
    val importDraft: ((String) -> RecipeEditViewModel)? = null,
    /** Extra recipes sub-routes added to the navigation graph. */
    val extraRoutes: ((NavGraphBuilder, NavController) -> Unit)? = null,
    val tracker: RecipeTracker? = null,
    /** Shares a recipe as a link. */
    val shareLink: ((String) -> Unit)? = null,
    /** Shares a recipe as plain text. */
    val shareText: ((String) -> Unit)? = null,
    /** Factory for the "Share a recipe" flow's ViewModel. */
    val write: (() -> WriteRecipeViewModel)? = null,
    /** Factory for the ViewModel that shares the recipe with the given id. */
    val share: ((String) -> ShareRecipeViewModel)? = null,
    /** Factory for the ViewModel of a received recipe with the given id. */
    val received: ((String) -> ReceivedRecipeViewModel)? = null
)
