/*
 * Exposes CookingViewModel.retry as a no-argument callback bound to one view model instance.
 */
package com.velnotra.feature.recipes.navigation

import com.velnotra.feature.recipes.live.CookingViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// () → vm.retry().
private class CookingRetryRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, CookingViewModel::class.java, "retry", "retry()V", 0),
    () -> Unit {
    /**
     * The receiver cast happens per call, so a mismatched receiver fails only when invoked.
     */
    override fun invoke() {
        (receiver as CookingViewModel).retry()
    }
}
