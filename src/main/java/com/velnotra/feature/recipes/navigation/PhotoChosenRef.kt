/*
 * Bound references that forward a (ScanPhoto, path) callback to RecipeEditViewModel.photoChosen;
 * the arity 2, owner class, name and JVM signature given to FunctionReferenceImpl describe that
 * target for reflection and equality checks.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import com.velnotra.model.meal.ScanPhoto
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PhotoChosenRef(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    RecipeEditViewModel::class.java,
    "photoChosen",
    "photoChosen(Lcom/velnotra/model/meal/ScanPhoto;Ljava/lang/String;)V",
    0
), (ScanPhoto, String) -> Unit {
    /**
     * The receiver must be a RecipeEditViewModel; any other receiver, null included, fails the
     * cast when invoked.
     */
    override fun invoke(scanPhoto: ScanPhoto, path: String) {
        (receiver as RecipeEditViewModel).photoChosen(scanPhoto, path)
    }
}

// (ScanPhoto, path) → vm.photoChosen(photo, path).
private class PhotoChosenRef(receiver: Any) :
    FunctionReferenceImpl(2, receiver, RecipeEditViewModel::class.java, "photoChosen", "photoChosen(Lcom/velnotra/model/meal/ScanPhoto;Ljava/lang/String;)V", 0),
    (ScanPhoto, String) -> Unit {
    override fun invoke(photo: ScanPhoto, path: String) {
        (receiver as RecipeEditViewModel).photoChosen(photo, path)
    }
}
