/*
 * Exposes the edit view model's retry as a no-argument function value.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel

private class RetryReference(
    private val receiver: RecipeEditViewModel,
) : () -> Unit {
    override fun invoke(): Unit = receiver.retry()
}
