/*
 * No-argument callback that casts its receiver to RecipeEditViewModel and calls retry on each
 * invocation.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel

internal class RecipeEditRetryFunction(private val receiver: Any?) : Function0<Unit> {
    override fun invoke() {
        (receiver as RecipeEditViewModel).retry()
    }
}
