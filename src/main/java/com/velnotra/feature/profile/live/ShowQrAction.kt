/*
 * Wraps the view model's showQr as a function object that takes one Invitation and forwards it
 * unchanged.
 */
package com.velnotra.feature.profile.live

import com.velnotra.model.family.Invitation

private class ShowQrAction(private val viewModel: FamilyViewModel) : (Invitation) -> Unit {
    override fun invoke(invitation: Invitation) {
        viewModel.showQr(invitation)
    }
}
