package com.velnotra.model.family

import com.velnotra.model.plan.PersonRef
import java.time.Instant

/**
 * An invite from invitedBy to invitee. Unless set, it goes to a non-admin by share, with no name,
 * link, expiry or creation time.
 */
data class Invitation(
    val id: String,
    val invitee: Invitee,
    val invitedBy: PersonRef,
    val expiresAt: Instant?,
    val createdAt: Instant?,
    /** The invitee's display name as the inviter gave it, if any. */
    val name: String? = null,
    /** Whether the invitee is invited as an admin. */
    val asAdmin: Boolean = false,
    /** The link the invite resolves through, when there is one. */
    val inviteUrl: String? = null,
    /** How the invite is delivered. */
    val delivery: InviteDelivery = InviteDelivery.Share,
)
