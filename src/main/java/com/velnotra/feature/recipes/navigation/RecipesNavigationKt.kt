package com.velnotra.feature.recipes.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.velnotra.domain.recipe.RecipeTracker
import com.velnotra.feature.recipes.live.RecipeDetailViewModel
import com.velnotra.feature.recipes.live.RecipeLibraryViewModel

/**
 * Adds the library and detail destinations, routing the library's one-shot effects into
 * navigation and sharing, and picking up import/save handoffs left in the entry's saved state.
 */
fun NavGraphBuilder.liveRecipesGraph(
    navController: NavController,
    live: LiveRecipes,
) {
    composable<RecipesRoute> { entry ->
        val vm: RecipeLibraryViewModel = viewModel()
        val handoff = entry.savedStateHandle

        RecipeLibraryScreen(vm = vm)

        // Each collector is keyed on vm and restarts only when the view-model instance changes.
        LaunchedEffect(vm) {
            vm.openRecipe.collect { id ->
                navController.navigate(RecipeDetailRoute("", id))
            }
        }
        LaunchedEffect(vm) {
            vm.shareLink.collect { url ->
                live.shareLink?.invoke(url) ?: live.tracker?.fromLink(url)
            }
        }
        LaunchedEffect(vm) {
            vm.shareText.collect { text ->
                live.shareText?.invoke(text) ?: live.tracker?.fromText(text)
            }
        }
        // Starts watching an import as soon as its handoff lands, then clears it.
        LaunchedEffect(vm) {
            handoff.getStateFlow<String?>("velnotra.importStarted", null).collect { started ->
                if (started != null) {
                    vm.watchImport(started)
                    // Clearing matters because getStateFlow hands its current value to every new
                    // collector, so a leftover value would start watching the same import again
                    // whenever this effect restarts.
                    handoff["velnotra.importStarted"] = null
                }
            }
        }
        // The saved handoff is "<handoff>\u0000<recipeId>"; split it, report it, then clear it.
        LaunchedEffect(vm) {
            handoff.getStateFlow<String?>("velnotra.recipeSaved", null).collect { saved ->
                if (saved != null) {
                    vm.recipeSaved(saved.substringBefore("\u0000"), saved.substringAfter("\u0000"))
                    handoff["velnotra.recipeSaved"] = null
                }
            }
        }
    }

    composable<RecipeDetailRoute> { entry ->
        val id = entry.toRoute<RecipeDetailRoute>().id
        val vm: RecipeDetailViewModel = viewModel()

        // Opening a recipe marks it as no longer new.
        LaunchedEffect(id) {
            live.tracker?.newRecipes?.seen(id ?: return@LaunchedEffect)
        }
        LaunchedEffect(vm) {
            // Keyed on vm, so this runs once per view-model instance, not on every recomposition.
            vm.refresh()
        }

        RecipeDetailScreen(vm = vm)
    }
}
