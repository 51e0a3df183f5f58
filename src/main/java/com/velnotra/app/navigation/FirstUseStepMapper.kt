package com.velnotra.app.navigation

import com.velnotra.data.onboarding.FirstUseStep
import kotlinx.coroutines.flow.FlowCollector

// Maps each first-use step to a `StepRead` for the downstream collector.
private class FirstUseStepCollector(
    private val collector: FlowCollector<StepRead>,
) : FlowCollector<FirstUseStep> {
    override suspend fun emit(value: FirstUseStep) {
        // Each step becomes exactly one StepRead, in order; the suspending emit passes downstream
        // back-pressure upstream.
        collector.emit(
            StepRead(
                value,
            ),
        )
    }
}
