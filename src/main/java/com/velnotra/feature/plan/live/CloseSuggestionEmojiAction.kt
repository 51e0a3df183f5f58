/*
 * Adapts the view model's closeSuggestionEmoji call into a no-argument function value.
 */
package com.velnotra.feature.plan.live

private class CloseSuggestionEmojiAction(private val viewModel: PlanViewModel) : () -> Unit {
    override fun invoke() = viewModel.closeSuggestionEmoji()
}
