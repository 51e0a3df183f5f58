/*
 * Wraps the view model's putInDraft call as a no-argument function object.
 */
package com.velnotra.feature.plan.live

private class putInDraft(private val viewModel: ProposalViewModel) : () -> Unit {
    override fun invoke(): Unit { viewModel.putInDraft() }
}
