/*
 * Exposes pasteTextGo on a given view model as a parameterless function, invoked through a cast of
 * the stored receiver.
 */
package com.velnotra.feature.recipes.live

internal class RecipeLibraryViewModelPasteTextGoAction(viewModel: Any) :
    kotlin.jvm.internal.FunctionReferenceImpl(0, viewModel, RecipeLibraryViewModel::class.java, "pasteTextGo", "pasteTextGo()V", 0),
    () -> Unit {
    override fun invoke() = (receiver as RecipeLibraryViewModel).pasteTextGo()
}
