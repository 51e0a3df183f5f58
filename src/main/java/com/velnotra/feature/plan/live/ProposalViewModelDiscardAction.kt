/*
 * Wraps the view model's discard call as a no-argument function object.
 */
package com.velnotra.feature.plan.live

private class discard(private val viewModel: ProposalViewModel) : () -> Unit {
    override fun invoke(): Unit { viewModel.discard() }
}
