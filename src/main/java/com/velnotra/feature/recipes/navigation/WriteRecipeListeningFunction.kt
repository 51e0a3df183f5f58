/*
 * Callback casting its receiver to WriteRecipeViewModel per call and passing the flag to its
 * listening method.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class WriteRecipeListeningFunction(private val receiver: Any?) : Function1<Boolean, Unit> {
    override fun invoke(listening: Boolean) {
        (receiver as WriteRecipeViewModel).listening(listening)
    }
}
