/*
 * Wraps the view model's closeTop call as a no-argument function object.
 */
package com.velnotra.feature.plan.live

private class closeTop(private val viewModel: ProposalViewModel) : () -> Unit {
    override fun invoke(): Unit { viewModel.closeTop() }
}
