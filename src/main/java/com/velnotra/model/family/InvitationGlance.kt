package com.velnotra.model.family

import java.time.Instant

/**
 * A member's view of one invitation to join the family: its status, when it
 * lapses, and the masked contact it was sent to. [asAdmin] marks an
 * invitation made as admin.
 */
data class InvitationGlance(
  val familyName: String,
  val invitedByFirstName: String?,
  val sentToPhone: Boolean,
  val sentToMasked: String,
  val status: InvitationLinkStatus,
  val expiresAt: Instant?,
  val asAdmin: Boolean = false,
  val inviteeName: String? = null,
  val inviteePhone: String? = null,
)
