package com.velnotra.domain.profile

import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.data.repository.AuthRepository
import com.velnotra.data.repository.HouseholdRepository
import com.velnotra.model.family.InvitationGlance
import com.velnotra.model.family.InvitationPreview
import com.velnotra.model.result.Outcome

/**
 * The invitation-link surface: preview, glance, join and decline, each keyed on
 * the invitation token.
 */
class InvitationLinks(
    private val repository: HouseholdRepository,
    private val auth: AuthRepository,
    private val onboarding: OnboardingStore? = null,
) {
    /** The invitation preview for a token. */
    suspend fun preview(token: String): Outcome<InvitationPreview> = repository.previewInvitation(token)

    /** The invitation glance for a token. */
    suspend fun glance(token: String): Outcome<InvitationGlance> = repository.glanceAtInvitation(token)

    /** Accepts the invitation link, then hands over to the share-demo step. */
    suspend fun join(token: String): Outcome<Unit> =
        joinThenShowShareDemo(auth, onboarding) { repository.acceptInvitationLink(token) }

    /** Declines the invitation link. */
    suspend fun decline(token: String): Outcome<Unit> = repository.declineInvitationLink(token)
}
