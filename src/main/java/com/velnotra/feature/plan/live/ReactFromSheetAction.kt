/*
 * Adapts reactFromSheet into a function value taking the chosen emoji string.
 */
package com.velnotra.feature.plan.live

private class ReactFromSheetAction(private val viewModel: PlanViewModel) : (String) -> Unit {
    override fun invoke(emoji: String) = viewModel.reactFromSheet(emoji)
}
