/*
 * Wraps the library view model's refresh as a no-argument function value.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeLibraryViewModel

internal class LibraryRefreshAction(
    private val vm: RecipeLibraryViewModel,
) : () -> Unit {
    override fun invoke(): Unit = vm.refresh()
}
