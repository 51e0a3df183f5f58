/*
 * Runs the discard call once and reports the outcome: success sends a Deleted event, while failure
 * clears the deleting flag and sets deleteFailed in state.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.model.result.Outcome

internal class RecipeEditViewModelDeleteFlow(
    private val discard: suspend () -> Outcome<Unit>,
    private val model: RecipeEditViewModel,
) {

    suspend fun run() {
        when (val outcome = discard()) {
            is Outcome.Success -> model.events.trySend(RecipeFormEvent.Deleted)
            is Outcome.Failure -> model.edit {
                it.copy(deleting = false, deleteFailed = true)
            }
        }
    }
}
