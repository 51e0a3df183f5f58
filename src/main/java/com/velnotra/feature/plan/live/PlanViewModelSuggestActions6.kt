/*
 * Wraps a receiver as a no-argument function that calls PlanViewModel.sendSuggestion.
 */
package com.velnotra.feature.plan.live

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlanViewModelSuggestActions6(receiver: Any) :
    FunctionReferenceImpl(0, receiver, PlanViewModel::class.java, "sendSuggestion", "sendSuggestion()V", 0),
    Function0<Any?> {
    override fun invoke(): Any? {
        sendSuggestion()
        return Unit
    }

    /**
     * Casts the bound receiver to PlanViewModel, which throws if another type was bound.
     */
    fun sendSuggestion() {
        (receiver as PlanViewModel).sendSuggestion()
    }
}
