/*
 * Passes the given step photos to the view model, but only once a form exists; with a null form
 * the call does nothing.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.feature.recipes.ui.PhotoStep
import com.velnotra.feature.recipes.ui.RecipeEditUiState
import kotlinx.coroutines.CoroutineScope

internal class SetStepPhotos(
    private val form: RecipeEditUiState?, private val vm: RecipeEditViewModel, private val photoSteps: List<PhotoStep>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (form != null) vm.photoSteps(photoSteps)
    }
}
