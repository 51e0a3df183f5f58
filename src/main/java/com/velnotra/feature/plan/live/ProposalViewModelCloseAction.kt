/*
 * Wraps the view model's close call as a no-argument function object.
 */
package com.velnotra.feature.plan.live

private class close(private val viewModel: ProposalViewModel) : () -> Unit {
    override fun invoke(): Unit { viewModel.close() }
}
