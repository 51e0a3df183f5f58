package com.velnotra.feature.grocery.ui

import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the `false` emissions. */
class FalseOnlyCollector(private val down: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // `true` values are dropped and never reach `down`.
        if (!value) down.emit(value)
    }
}
