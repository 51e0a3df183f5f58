/*
 * Wraps the view model's load as a no-argument function object.
 */
package com.velnotra.feature.profile.live

private class LoadAction(private val viewModel: FamilyViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
