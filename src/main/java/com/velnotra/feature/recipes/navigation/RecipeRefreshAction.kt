/*
 * Exposes vm.refresh() as a () -> Unit callback for code that only needs to trigger a refresh.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeDetailViewModel

internal class RecipeRefreshAction(private val vm: RecipeDetailViewModel) : () -> Unit {
    override fun invoke() = vm.refresh()
}
