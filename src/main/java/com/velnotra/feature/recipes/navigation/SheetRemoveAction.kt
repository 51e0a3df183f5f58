/*
 * Wraps WriteRecipeViewModel.sheetRemove as a no-argument callback, forwarding every invocation to
 * the held view-model.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class SheetRemoveAction(private val viewModel: WriteRecipeViewModel) : () -> Unit {
    override fun invoke() = viewModel.sheetRemove()
}
