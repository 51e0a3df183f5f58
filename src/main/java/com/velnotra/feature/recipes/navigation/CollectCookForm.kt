/*
 * Maps the screen state to its form, drops null forms and hands each form to SaveCookDraft;
 * collectLatest cancels a pending save when a newer form arrives.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/* Persist the draft as the form changes, live (debounced). */
internal class CollectCookForm(private val vm: RecipeEditViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CookFormMapFlow(vm.state).filterNotNull().collectLatest(SaveCookDraft())
    }
}
