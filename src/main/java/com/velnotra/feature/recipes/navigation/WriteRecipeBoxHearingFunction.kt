/*
 * Callback that casts its receiver to WriteRecipeViewModel on each call and forwards the string to
 * boxHearing.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class WriteRecipeBoxHearingFunction(private val receiver: Any?) : Function1<String, Unit> {
    override fun invoke(value: String) {
        (receiver as WriteRecipeViewModel).boxHearing(value)
    }
}
