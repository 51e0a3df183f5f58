/*
 * Derives a form flow from the screen-state flow; each collect re-collects the upstream and emits
 * each state's form in order through CookFormMapCollector.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeFormScreenState
import com.velnotra.feature.recipes.ui.RecipeEditUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CookFormMapFlow(private val flow: Flow<RecipeFormScreenState?>) : Flow<RecipeEditUiState?> {
    override suspend fun collect(collector: FlowCollector<RecipeEditUiState?>) {
        flow.collect(CookFormMapCollector<RecipeFormScreenState?>(collector))
    }
}
