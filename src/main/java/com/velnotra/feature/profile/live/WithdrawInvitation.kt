/*
 * Withdraws an invitation through household.withdraw; the return type is inferred from that call.
 */
package com.velnotra.feature.profile.live

import com.velnotra.model.family.Invitation

internal suspend fun FamilyViewModel.withdrawInvitation(invitation: Invitation) =
    household.withdraw(invitation)
