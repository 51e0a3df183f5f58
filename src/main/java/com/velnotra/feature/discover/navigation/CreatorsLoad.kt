/*
 * Turns CreatorsViewModel.load into a () -> Unit, calling it once per invocation without
 * arguments.
 */
package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.live.CreatorsViewModel

private class CreatorsLoad(
    private val viewModel: CreatorsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
