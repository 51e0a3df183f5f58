/*
 * Wraps the view model's choose call as a function taking an id string.
 */
package com.velnotra.feature.plan.live

private class choose(private val viewModel: ProposalViewModel) : (String) -> Unit {
    override fun invoke(id: String): Unit { viewModel.choose(id) }
}
