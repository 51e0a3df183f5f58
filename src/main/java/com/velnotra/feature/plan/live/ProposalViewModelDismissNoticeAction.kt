/*
 * Wraps the view model's dismissNotice call as a no-argument function object.
 */
package com.velnotra.feature.plan.live

private class dismissNotice(private val viewModel: ProposalViewModel) : () -> Unit {
    override fun invoke(): Unit { viewModel.dismissNotice() }
}
