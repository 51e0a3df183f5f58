/*
 * Wraps RecipeImporter.waiting as a suspend function value listing imports not yet saved.
 */
package com.velnotra.app

import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.result.Outcome

// The imports still waiting to be saved.
private class RecipeLibraryWaiting(
    private val receiver: RecipeImporter
) : suspend () -> Outcome<List<RecipeImport>> {
    /**
     * Failures pass through untouched.
     */
    override suspend fun invoke(): Outcome<List<RecipeImport>> = receiver.waiting()
}
