/*
 * Acts on each pending day request from a shared state flow by navigating the view model, then
 * clears it.
 */
package com.velnotra.feature.plan.live

import com.velnotra.feature.plan.navigation.PlanDayRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/** Opens the requested day or the suggestions, then consumes the request. */
internal class DayRequestCollector(
    private val vm: PlanViewModel,
    private val requests: MutableStateFlow<PlanDayRequest?>,
) : FlowCollector<PlanDayRequest?> {
    override suspend fun emit(value: PlanDayRequest?) {
        if (value != null) {
            if (value.suggestions) vm.openSuggestions() else vm.openFromNotice(value.date, value.suggestionId)
            // Clears only if this request is still current, so a newer one emitted meanwhile is
            // not lost.
            requests.compareAndSet(value, null)
        }
    }
}
