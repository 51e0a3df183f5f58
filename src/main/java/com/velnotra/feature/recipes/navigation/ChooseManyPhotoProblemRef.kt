/*
 * Wraps a RecipeEditViewModel receiver as a (String, String) -> Unit value, so the view model's
 * photoProblem method can be passed wherever a plain two-argument callback is expected.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// (problem, detail) → vm.photoProblem(problem, detail).
private class ChooseManyPhotoProblemRef(receiver: Any) :
    FunctionReferenceImpl(2, receiver, RecipeEditViewModel::class.java, "photoProblem", "photoProblem(Ljava/lang/String;Ljava/lang/String;)V", 0),
    (String, String) -> Unit {
    /**
     * The receiver is cast on every call, so a wrong receiver type fails here, not at
     * construction.
     */
    override fun invoke(problem: String, detail: String) {
        (receiver as RecipeEditViewModel).photoProblem(problem, detail)
    }
}
