/*
 * A zero-argument bound reference that calls retry on its receiver, which must be a
 * RecipeEditViewModel or the cast fails when invoked.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.RecipeEditViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RetryRef(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    RecipeEditViewModel::class.java,
    "retry",
    "retry()V",
    0
), () -> Unit {
    override fun invoke() {
        (receiver as RecipeEditViewModel).retry()
    }
}
