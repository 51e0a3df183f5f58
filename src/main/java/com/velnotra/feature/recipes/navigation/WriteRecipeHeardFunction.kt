/*
 * Callback casting its receiver to WriteRecipeViewModel per call and forwarding the string to
 * heard.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class WriteRecipeHeardFunction(private val receiver: Any?) : Function1<String, Unit> {
    override fun invoke(value: String) {
        (receiver as WriteRecipeViewModel).heard(value)
    }
}
