/*
 * Wraps WriteRecipeViewModel.closeSheet as a no-argument callback, forwarding every invocation to
 * the held view-model.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class CloseSheetAction(private val viewModel: WriteRecipeViewModel) : () -> Unit {
    override fun invoke() = viewModel.closeSheet()
}
