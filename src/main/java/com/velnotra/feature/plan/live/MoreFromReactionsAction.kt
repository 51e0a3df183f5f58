/*
 * Adapts the view model's moreFromReactions call into a no-argument function value.
 */
package com.velnotra.feature.plan.live

private class MoreFromReactionsAction(private val viewModel: PlanViewModel) : () -> Unit {
    override fun invoke() = viewModel.moreFromReactions()
}
