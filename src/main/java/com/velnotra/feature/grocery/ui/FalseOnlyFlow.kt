/*
 * Drops true values by collecting src through a FalseOnlyCollector that wraps the downstream
 * collector.
 */
package com.velnotra.feature.grocery.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** `false` emissions of [src] only. */
class FalseOnlyFlow(private val src: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        src.collect(FalseOnlyCollector(collector))
    }
}
