/*
 * Collects a stream of Long values and reloads the view model on each one.
 */
package com.velnotra.feature.profile.live

import kotlinx.coroutines.flow.FlowCollector

private class LoadOnEmitCollector(private val viewModel: FamilyViewModel) :
    FlowCollector<Long> {
        /**
         * The emitted value is ignored, so every emission triggers a full load.
         */
        override suspend fun emit(value: Long) {
            viewModel.load()
        }
    }
