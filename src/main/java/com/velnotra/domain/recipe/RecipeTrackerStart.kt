/*
 * Runs the supplied create call, then under the tracker's lock removes the placeholder for key,
 * watches the new id, puts the import in the list when it would be shown, and republishes. After
 * the lock is released, a failure or a save without a meal becomes a Problem, an already-saved
 * import triggers an immediate refresh, and any other status starts polling.
 */
package com.velnotra.domain.recipe

import com.velnotra.domain.R
import com.velnotra.model.meal.ImportStatus
import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

/**
 * Creates an import, drops its pending entry, puts a visible result at the top of the list and
 * reports any problem that keeps it from being taken.
 */
internal suspend fun RecipeTracker.startImport(
    create: suspend () -> Outcome<RecipeImport>,
    key: String,
): RecipeTracker.Shared {
    val outcome = create()

    // The placeholder is dropped on success and failure alike, so a refused start never leaves a
    // Starting entry behind.
    lock.withLock {
        starting.update { current -> current.filter { it.key != key } }

        if (outcome is Outcome.Success) {
            val recipe = outcome.value
            watching += recipe.id
            if (recipe.status in SHOWN && !recipe.turnedAway() && !recipe.failedShare()) {
                imports.update { current -> listOf(recipe) + current.filterNot { it.id == recipe.id } }
            }
        }
        publish()
    }

    return when (outcome) {

        is Outcome.Failure -> {
            val problem = problem(outcome.error)
            _problems.emit(problem)
            RecipeTracker.Shared.Refused(problem)
        }

        is Outcome.Success -> {
            if (outcome.value.status == ImportStatus.Saved && outcome.value.mealId == null) {
                // Saved without a meal: reported as deleted.
                val problem = RecipeTracker.Problem(
                    R.string.import_problem_deleted_title,
                    R.string.import_problem_deleted_body,
                )
                _problems.emit(problem)
                RecipeTracker.Shared.Refused(problem)
            } else if (outcome.value.status == ImportStatus.Saved) {
                val taken = RecipeTracker.Shared.Taken(outcome.value.id)
                // Called after the lock is released because refresh takes the same lock, and a
                // Mutex is not reentrant.
                refresh()
                taken
            } else {
                keepChecking()
                RecipeTracker.Shared.Taken(outcome.value.id)
            }
        }
    }
}
