package com.velnotra.model.family

import com.velnotra.model.plan.PersonRef
import java.time.Instant

/**
 * What a recipient sees about an invitation before accepting it.
 *
 * @param familyId the family being joined.
 * @param sentToMasked the masked contact the invitation was sent to.
 * @param status the link's state.
 * @param expiresAt when the link lapses, if known.
 * @param blockedBy populated means acceptance is blocked.
 */
data class InvitationPreview(
  val familyId: String,
  val familyName: String,
  val memberCount: Int,
  val invitedBy: PersonRef,
  val sentToPhone: Boolean,
  val sentToMasked: String,
  val status: InvitationLinkStatus,
  val expiresAt: Instant?,
  val blockedBy: InviteBlocker?,
  /** Whether the invitation is to join as admin. */
  val asAdmin: Boolean = false,
  val inviteeName: String? = null,
  val inviteePhone: String? = null,
)
