/*
 * Forwards the form of each screen state downstream; each value must be a non-null
 * RecipeFormScreenState, or the cast throws.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeFormScreenState
import com.velnotra.feature.recipes.ui.RecipeEditUiState
import kotlinx.coroutines.flow.FlowCollector

internal class CookFormMapCollector<T>(private val collector: FlowCollector<RecipeEditUiState?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val form = (value as RecipeFormScreenState).form
        collector.emit(form)
    }
}
