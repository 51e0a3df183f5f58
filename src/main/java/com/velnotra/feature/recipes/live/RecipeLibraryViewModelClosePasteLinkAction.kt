/*
 * Exposes a RecipeLibraryViewModel's closePasteLink as a parameterless function value that calls
 * it on the bound receiver.
 */
package com.velnotra.feature.recipes.live

/**
 * The view model arrives typed as Any, so invoke fails with a cast error unless it is a
 * RecipeLibraryViewModel.
 */
internal class RecipeLibraryViewModelClosePasteLinkAction(viewModel: Any) :
    kotlin.jvm.internal.FunctionReferenceImpl(0, viewModel, RecipeLibraryViewModel::class.java, "closePasteLink", "closePasteLink()V", 0),
    () -> Unit {
    override fun invoke() = (receiver as RecipeLibraryViewModel).closePasteLink()
}
