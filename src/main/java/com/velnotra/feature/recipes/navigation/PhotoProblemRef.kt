/*
 * Bound references that forward two strings, in the order received, to
 * RecipeEditViewModel.photoProblem, describing that target to FunctionReferenceImpl by arity, name
 * and JVM signature.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PhotoProblemRef(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    RecipeEditViewModel::class.java,
    "photoProblem",
    "photoProblem(Ljava/lang/String;Ljava/lang/String;)V",
    0
), (String, String) -> Unit {
    override fun invoke(photo: String, problem: String) {
        (receiver as RecipeEditViewModel).photoProblem(photo, problem)
    }
}

private class PhotoProblemRef(receiver: Any) :
    FunctionReferenceImpl(2, receiver, RecipeEditViewModel::class.java, "photoProblem", "photoProblem(Ljava/lang/String;Ljava/lang/String;)V", 0),
    (String, String) -> Unit {
    /**
     * The parameter names differ from the class above, but both pass their arguments through by
     * position.
     */
    override fun invoke(problem: String, detail: String) {
        (receiver as RecipeEditViewModel).photoProblem(problem, detail)
    }
}
