package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * One user together with every relationship axis between them and the caller,
 * so a row can compose its own action button.
 */
@Serializable
data class PersonDto(
  val id: String,
  val displayName: String?,
  val avatarUrl: String?,
  val kitchenName: String?,
  val iFollow: IFollowDto,
  val followsMe: Boolean,
  val askedMe: Boolean,
  val followerCount: Int,
  val followingCount: Int,
  val approvesFollowers: Boolean,
  // Whether the caller may see this person's content, as decided by the server.
  val canSee: Boolean,
  // True when the caller has shared a plan with this person.
  val planShared: Boolean = false,
  // Whether the caller may share their plan with this person, as decided by the server.
  val canSharePlan: Boolean = false,
  // True when this person has shared a plan with the caller.
  val planSharedWithMe: Boolean = false,
)
