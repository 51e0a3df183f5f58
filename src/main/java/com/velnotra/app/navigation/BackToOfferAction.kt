package com.velnotra.app.navigation

import com.velnotra.feature.auth.invite.JoinViewModel

// Backs out of the invite-specific steps and returns to the offer:
// `JoinViewModel.backToOffer()`.
private class BackToOfferAction(
    private val joinViewModel: JoinViewModel,
) : (() -> Unit) {
    /**
     * As a () -> Unit, it can be handed straight to a click callback.
     */
    override fun invoke() = joinViewModel.backToOffer()
}
