/*
 * Wraps the view model's apply call as a no-argument function object.
 */
package com.velnotra.feature.plan.live

private class apply(private val viewModel: ProposalViewModel) : () -> Unit {
    override fun invoke(): Unit { viewModel.apply() }
}
