/*
 * Wraps a receiver as a no-argument function that calls PlanViewModel.dismissNotice.
 */
package com.velnotra.feature.plan.live

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlanViewModelSuggestionsActions4(receiver: Any) :
    FunctionReferenceImpl(0, receiver, PlanViewModel::class.java, "dismissNotice", "dismissNotice()V", 0),
    Function0<Any?> {
    /**
     * The untyped Function0 entry point delegates below and always returns Unit.
     */
    override fun invoke(): Any? {
        dismissNotice()
        return Unit
    }

    fun dismissNotice() {
        (receiver as PlanViewModel).dismissNotice()
    }
}
