package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.model.meal.ScanPhoto
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Forwards the chosen ScanPhoto and path to photoChosen; arity 2 and the signature must match it.
 */
internal class PhotoChosenRef(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    RecipeEditViewModel::class.java,
    "photoChosen",
    "photoChosen(Lcom/velnotra/model/meal/ScanPhoto;Ljava/lang/String;)V",
    0
), (ScanPhoto, String) -> Unit {
    override fun invoke(scanPhoto: ScanPhoto, path: String) {
        (receiver as RecipeEditViewModel).photoChosen(scanPhoto, path)
    }
}
