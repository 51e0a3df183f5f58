/*
 * Wraps WriteRecipeViewModel.sheetChanged as a callback taking a WriteSheet, passing each sheet
 * value through to the held view-model unchanged.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel
import com.velnotra.feature.recipes.live.WriteSheet

internal class SheetChangedAction(private val viewModel: WriteRecipeViewModel) : (WriteSheet) -> Unit {
    override fun invoke(sheet: WriteSheet) = viewModel.sheetChanged(sheet)
}
