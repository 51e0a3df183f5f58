/*
 * Adapts a CreatorViewModel into a () -> Unit whose every call runs its load.
 */
package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.live.CreatorViewModel

private class CreatorLoad(
    private val viewModel: CreatorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
