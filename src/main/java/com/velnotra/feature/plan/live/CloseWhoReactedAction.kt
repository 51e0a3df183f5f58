/*
 * Adapts the view model's closeWhoReacted call into a no-argument function value.
 */
package com.velnotra.feature.plan.live

private class CloseWhoReactedAction(private val viewModel: PlanViewModel) : () -> Unit {
    override fun invoke() = viewModel.closeWhoReacted()
}
