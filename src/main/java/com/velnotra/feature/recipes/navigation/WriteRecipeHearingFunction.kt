/*
 * Callback casting its receiver to WriteRecipeViewModel per call and forwarding the string to
 * hearing.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class WriteRecipeHearingFunction(private val receiver: Any?) : Function1<String, Unit> {
    override fun invoke(value: String) {
        (receiver as WriteRecipeViewModel).hearing(value)
    }
}
