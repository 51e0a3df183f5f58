package com.velnotra.feature.recipes.live

import kotlinx.coroutines.flow.FlowCollector

// Renders each Model into a RecipeScreenState before passing it on to the downstream collector.
internal class RenderingCollector<T>(
    private val collector: FlowCollector<RecipeScreenState>,
    private val viewModel: RecipeDetailViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values must be Models; anything else throws ClassCastException here before reaching the
        // downstream collector.
        collector.emit(viewModel.render(value as RecipeDetailViewModel.Model))
    }
}
