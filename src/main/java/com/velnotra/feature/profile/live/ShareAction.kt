/*
 * Adapts the view model's share into a function object that takes one Invitation and forwards it
 * unchanged.
 */
package com.velnotra.feature.profile.live

import com.velnotra.model.family.Invitation

private class ShareAction(private val viewModel: FamilyViewModel) : (Invitation) -> Unit {
    override fun invoke(invitation: Invitation) {
        viewModel.share(invitation)
    }
}
