/*
 * Binds a receiver as a no-argument function whose every call runs PlanViewModel.dismissNotice.
 */
package com.velnotra.feature.plan.live

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlanViewModelWeekActions1(receiver: Any) :
    FunctionReferenceImpl(0, receiver, PlanViewModel::class.java, "dismissNotice", "dismissNotice()V", 0),
    Function0<Any?> {
    override fun invoke(): Any? {
        dismissNotice()
        return Unit
    }

    /**
     * Casts the receiver to PlanViewModel on every call; a different receiver type throws.
     */
    fun dismissNotice() {
        (receiver as PlanViewModel).dismissNotice()
    }
}
