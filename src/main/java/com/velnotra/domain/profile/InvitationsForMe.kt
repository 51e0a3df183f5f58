package com.velnotra.domain.profile

import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.data.repository.AuthRepository
import com.velnotra.data.repository.HouseholdRepository
import com.velnotra.model.family.ReceivedInvitation
import com.velnotra.model.result.Outcome

/**
 * The invitations received by the signed-in person, plus accepting or declining one.
 */
class InvitationsForMe(
    private val repository: HouseholdRepository,
    private val auth: AuthRepository,
    private val onboarding: OnboardingStore? = null,
) {
    /** The received invitations. */
    suspend fun load(): Outcome<List<ReceivedInvitation>> = repository.receivedInvitations()

    /** Accepts the invitation by its id, then hands over to the share-demo step. */
    suspend fun join(invitation: ReceivedInvitation): Outcome<Unit> =
        joinThenShowShareDemo(auth, onboarding) { repository.acceptInvitation(invitation.id) }

    /** Declines the invitation by its id. */
    suspend fun decline(invitation: ReceivedInvitation): Outcome<Unit> = repository.declineInvitation(invitation.id)
}
