/*
 * Callback that casts its receiver to WriteRecipeViewModel on each call and invokes its back
 * method.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class WriteRecipeBackFunction(private val receiver: Any?) : Function0<Unit> {
    override fun invoke() {
        (receiver as WriteRecipeViewModel).back()
    }
}
