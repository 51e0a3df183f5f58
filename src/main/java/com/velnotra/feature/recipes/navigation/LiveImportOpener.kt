package com.velnotra.feature.recipes.navigation

import androidx.navigation.NavController
import com.velnotra.feature.recipes.live.RecipeLibraryViewModel

/**
 * Opens the live import screen for each value the library emits on its
 * open-import flow.
 */
@Suppress("ParameterWrapping")
internal suspend fun LiveImportOpener(
    vm: RecipeLibraryViewModel,
    navController: NavController,
) {
    // Suspends while the caller's coroutine runs. Cancel that coroutine to stop opening screens.
    vm.openImport.collect(LiveImportNavigator(navController = navController))
}
