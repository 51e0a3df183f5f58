/*
 * Wraps the view model's drawFromAsk call as a no-argument function object.
 */
package com.velnotra.feature.plan.live

private class drawFromAsk(private val viewModel: ProposalViewModel) : () -> Unit {
    override fun invoke(): Unit { viewModel.drawFromAsk() }
}
