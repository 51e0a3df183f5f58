/*
 * Turns each upstream view-model Model into a PlanScreenState by passing it through the view
 * model's render, one for one.
 */
package com.velnotra.feature.plan.live

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RenderedPlanFlow(
    private val source: Flow<PlanViewModel.Model>,
    private val model: PlanViewModel,
) : Flow<PlanScreenState> {
    override suspend fun collect(collector: FlowCollector<PlanScreenState>) {
        // Rendering runs lazily per collector, so every collection re-renders each emission.
        source.collect { collector.emit(model.render(it)) }
    }
}
