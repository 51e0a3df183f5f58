/*
 * Wraps a receiver as a one-argument function that forwards its query string to
 * PlanViewModel.searchSuggest.
 */
package com.velnotra.feature.plan.live

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlanViewModelSuggestActions2(receiver: Any) :
    FunctionReferenceImpl(1, receiver, PlanViewModel::class.java, "searchSuggest", "searchSuggest(Ljava/lang/String;)V", 0),
    Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        // A non-String argument fails this cast and throws ClassCastException.
        invoke(arg as String)
        return Unit
    }

    fun invoke(query: String) {
        (receiver as PlanViewModel).searchSuggest(query)
    }
}
