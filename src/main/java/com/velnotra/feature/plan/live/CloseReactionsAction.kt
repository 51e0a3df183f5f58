/*
 * Adapts the view model's closeReactions call into a no-argument function value.
 */
package com.velnotra.feature.plan.live

private class CloseReactionsAction(private val viewModel: PlanViewModel) : () -> Unit {
    override fun invoke() = viewModel.closeReactions()
}
