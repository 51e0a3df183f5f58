package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.family.Invitation
import com.velnotra.model.family.InvitationGlance
import com.velnotra.model.family.InvitationPreview
import com.velnotra.model.family.Invitee
import com.velnotra.model.family.ReceivedInvitation
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.CreateInvitationDto
import com.velnotra.network.generated.CreateInvitationRoleDto
import com.velnotra.network.generated.FamiliesApi
import com.velnotra.network.generated.InvitationStatusDto
import com.velnotra.network.generated.InvitationTokenDto
import com.velnotra.network.generated.InvitationsApi
import com.velnotra.network.generated.UpdateFamilyDto

/** [HouseholdRepository] implementation over the generated [FamiliesApi] + [InvitationsApi]. */
class NetworkHouseholdRepository(network: VelnoTraNetwork) : HouseholdRepository {

    /**
     * Both clients are read from the network object once, at construction. Only these references
     * are kept afterwards.
     */
    private val families = network.families
    private val invitations = network.invitations

    override suspend fun members(familyId: String): Outcome<List<FamilyMember>> =
        request({ families.familyMembers(familyId) }, {

                // Only the items list of the response is mapped; any other fields of the response
                // are dropped.
                it.items.map { dto -> dto.toDomain() }

        })

    override suspend fun pendingInvitations(familyId: String): Outcome<List<Invitation>> =
        request(
            {
                // Only one page is requested: at most 50 invitations, filtered to PENDING. A
                // family with 60 pending invitations gets back 50 here, because no further page is
                // fetched.
                invitations.familyInvitationsList(
                    familyId = familyId,
                    limit = 50,
                    status = InvitationStatusDto.PENDING,
                )
            },
            { it.items.map { dto -> dto.toDomain() } },
        )

    override suspend fun invite(
        familyId: String,
        invitee: Invitee,
        name: String?,
        asAdmin: Boolean,
    ): Outcome<Invitation> {
        // Without admin rights the role is sent as null rather than as any role constant.
        val role = if (asAdmin) CreateInvitationRoleDto.ADMIN else null
        // The when is exhaustive over Invitee, and each branch sets exactly one contact field:
        // phoneNumber for a phone, email for an email address.
        val body = when (invitee) {
            is Invitee.Phone -> CreateInvitationDto(phoneNumber = invitee.e164, name = name, role = role)
            is Invitee.Email -> CreateInvitationDto(email = invitee.address, name = name, role = role)
        }
        // The family id goes in the path argument and the built DTO goes as the body. The created
        // invitation is mapped back to the domain model.
        return request({ invitations.familyInvitationsCreate(familyId, body) }, { it.toDomain() })
    }

    /**
     * Only the inviteUrl string is kept from the link response. Arguments are passed by name, so
     * their order here does not matter.
     */
    override suspend fun invitationLink(familyId: String, invitationId: String): Outcome<String> =
        request(
            { invitations.familyInvitationsLink(invitationId = invitationId, familyId = familyId) },
            { it.inviteUrl },
        )

    /**
     * The empty mapper lambda ignores the response and produces Unit, so callers only learn
     * success or failure.
     */
    override suspend fun cancelInvitation(familyId: String, invitationId: String): Outcome<Unit> =
        request({ invitations.familyInvitationsCancel(invitationId = invitationId, familyId = familyId) }, { })

    override suspend fun receivedInvitations(): Outcome<List<ReceivedInvitation>> =
        request({ invitations.receivedInvitationsList() }, { it.items.map { dto -> dto.toDomain() } })

    override suspend fun acceptInvitation(invitationId: String): Outcome<Unit> =
        request({ invitations.receivedInvitationsAccept(invitationId) }, { })

    override suspend fun declineInvitation(invitationId: String): Outcome<Unit> =
        request({ invitations.receivedInvitationsDecline(invitationId) }, { })

    /**
     * Sends the token to the regular preview endpoint and maps the reply to an InvitationPreview.
     */
    override suspend fun previewInvitation(token: String): Outcome<InvitationPreview> =
        request(
            { invitations.invitationResponsesPreview(InvitationTokenDto(token = token)) },
            { it.toDomain() },
        )

    /**
     * Uses the separate signed-out preview endpoint with the same token wrapper, and maps the
     * reply to an InvitationGlance instead.
     */
    override suspend fun glanceAtInvitation(token: String): Outcome<InvitationGlance> =
        request(
            { invitations.invitationResponsesSignedOutPreview(InvitationTokenDto(token = token)) },
            { it.toDomain() },
        )

    /**
     * Accepting by link sends the token, not an invitation id, unlike acceptInvitation above.
     */
    override suspend fun acceptInvitationLink(token: String): Outcome<Unit> =
        request({ invitations.invitationResponsesAccept(InvitationTokenDto(token = token)) }, { })

    override suspend fun declineInvitationLink(token: String): Outcome<Unit> =
        request({ invitations.invitationResponsesDecline(InvitationTokenDto(token = token)) }, { })

    /**
     * The response describes the member after promotion and is mapped to a FamilyMember.
     */
    override suspend fun promote(familyId: String, userId: String): Outcome<FamilyMember> =
        request({ families.familyPromote(userId = userId, familyId = familyId) }, { it.toDomain() })

    override suspend fun demote(familyId: String, userId: String): Outcome<FamilyMember> =
        request({ families.familyDemote(userId = userId, familyId = familyId) }, { it.toDomain() })

    override suspend fun remove(familyId: String, userId: String): Outcome<Unit> =
        request({ families.familyRemove(userId = userId, familyId = familyId) }, { })

    override suspend fun leave(familyId: String): Outcome<Unit> =
        request({ families.familyLeave(familyId) }, { })

    override suspend fun close(familyId: String): Outcome<Unit> =
        request({ families.familyClose(familyId) }, { })

    /**
     * Only the name is set in UpdateFamilyDto. The server's reply is discarded.
     */
    override suspend fun rename(familyId: String, name: String): Outcome<Unit> =
        request({ families.familyUpdate(familyId, UpdateFamilyDto(name = name)) }, { })
}
