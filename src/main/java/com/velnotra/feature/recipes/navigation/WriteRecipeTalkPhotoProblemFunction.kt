/*
 * Forwards both strings in order to WriteRecipeViewModel.photoProblem, the same target as the box
 * and photos variants; the receiver is cast per call.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.WriteRecipeViewModel

internal class WriteRecipeTalkPhotoProblemFunction(private val receiver: Any?) : Function2<String, String, Unit> {
    override fun invoke(first: String, second: String) {
        (receiver as WriteRecipeViewModel).photoProblem(first, second)
    }
}
