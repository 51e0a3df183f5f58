/*
 * Resends an invitation through household.resend; the return type is inferred from that call.
 */
package com.velnotra.feature.profile.live

import com.velnotra.model.family.Invitation

internal suspend fun FamilyViewModel.resendInvitation(invitation: Invitation) =
    household.resend(invitation)
