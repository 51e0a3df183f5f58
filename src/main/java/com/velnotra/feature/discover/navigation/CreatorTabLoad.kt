/*
 * Lets a CreatorViewModel's load be passed wherever a () -> Unit callback is expected.
 */
package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.live.CreatorViewModel

private class CreatorTabLoad(
    private val viewModel: CreatorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
