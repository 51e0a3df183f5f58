/*
 * Wraps the view model's confirmMove as a no-argument function object.
 */
package com.velnotra.feature.profile.live

private class ConfirmMoveAction(private val viewModel: FamilyViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.confirmMove()
    }
}
