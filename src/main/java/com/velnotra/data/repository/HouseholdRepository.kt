package com.velnotra.data.repository

import com.velnotra.model.family.FamilyMember
import com.velnotra.model.family.Invitation
import com.velnotra.model.family.InvitationGlance
import com.velnotra.model.family.InvitationPreview
import com.velnotra.model.family.Invitee
import com.velnotra.model.family.ReceivedInvitation
import com.velnotra.model.result.Outcome

/**
 * Shared-household repository — families, members and invitations.
 */
interface HouseholdRepository {
    /** Members of the given family. */
    suspend fun members(familyId: String): Outcome<List<FamilyMember>>

    /** Pending invitations for the given family. */
    suspend fun pendingInvitations(familyId: String): Outcome<List<Invitation>>

    /** Invitations addressed to the signed-in user. */
    suspend fun receivedInvitations(): Outcome<List<ReceivedInvitation>>

    /** Invite someone into [familyId] by [invitee]. [asAdmin] invites directly as an admin. */
    suspend fun invite(familyId: String, invitee: Invitee, name: String? = null, asAdmin: Boolean = false): Outcome<Invitation>

    /** Accept an invitation. */
    suspend fun acceptInvitation(invitationId: String): Outcome<Unit>

    /** Decline an invitation. */
    suspend fun declineInvitation(invitationId: String): Outcome<Unit>

    /** Cancel a pending invitation into [familyId]. */
    suspend fun cancelInvitation(familyId: String, invitationId: String): Outcome<Unit>

    /** Promote [userId] to admin in [familyId]. */
    suspend fun promote(familyId: String, userId: String): Outcome<FamilyMember>

    /** Demote [userId] to member in [familyId]. */
    suspend fun demote(familyId: String, userId: String): Outcome<FamilyMember>

    /** Remove [userId] from [familyId]. */
    suspend fun remove(familyId: String, userId: String): Outcome<Unit>

    /** Leave [familyId] as the caller. */
    suspend fun leave(familyId: String): Outcome<Unit>

    /** Rename the family [familyId]. */
    suspend fun rename(familyId: String, name: String): Outcome<Unit>

    /** Delete the family [familyId]. */
    suspend fun close(familyId: String): Outcome<Unit>

    // ---- Invite links ----------------------------------------------------------------

    /** Get a shareable link for a pending [invitationId] into [familyId]. */
    suspend fun invitationLink(familyId: String, invitationId: String): Outcome<String>

    /** Read-only preview of the invite [token]. */
    suspend fun previewInvitation(token: String): Outcome<InvitationPreview>

    /** Glance at the invite [token]. */
    suspend fun glanceAtInvitation(token: String): Outcome<InvitationGlance>

    /** Accept the signed-in user's invitation by [token]. */
    suspend fun acceptInvitationLink(token: String): Outcome<Unit>

    /** Decline the signed-in user's invitation by [token]. */
    suspend fun declineInvitationLink(token: String): Outcome<Unit>
}
