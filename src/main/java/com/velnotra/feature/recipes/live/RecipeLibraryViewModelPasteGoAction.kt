/*
 * Lets callers pass a view model's pasteGo around as a plain () -> Unit value.
 */
package com.velnotra.feature.recipes.live

// Bound, parameterless reference to RecipeLibraryViewModel.pasteGo.
internal class RecipeLibraryViewModelPasteGoAction(viewModel: Any) :
    kotlin.jvm.internal.FunctionReferenceImpl(0, viewModel, RecipeLibraryViewModel::class.java, "pasteGo", "pasteGo()V", 0),
    () -> Unit {
    /**
     * The receiver is stored as Any, so this cast throws unless a RecipeLibraryViewModel was
     * bound.
     */
    override fun invoke() = (receiver as RecipeLibraryViewModel).pasteGo()
}
