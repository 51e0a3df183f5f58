/*
 * A one-argument bound reference that forwards a photo string to RecipeEditViewModel.useStepPhoto;
 * its receiver must be that view model or the cast fails on invoke.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UseStepPhotoRef(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    RecipeEditViewModel::class.java,
    "useStepPhoto",
    "useStepPhoto(Ljava/lang/String;)V",
    0
), (String) -> Unit {
    override fun invoke(photo: String) {
        (receiver as RecipeEditViewModel).useStepPhoto(photo)
    }
}
