package com.velnotra.model.family

import com.velnotra.model.plan.PersonRef

import java.time.Instant

/**
 * An open invitation this cook has received to join another family.
 */
data class ReceivedInvitation(
  /** The pending invitation id. */
  val id: String,
  val familyName: String,
  val memberCount: Int,
  /** The person who sent the invitation. */
  val invitedBy: PersonRef,
  val expiresAt: Instant?,
)
