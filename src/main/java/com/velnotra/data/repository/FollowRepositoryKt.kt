/*
 * Maps the generated people DTOs into domain Person and PersonPage values. PersonDto builds its
 * nested Person the same way as PersonSummaryDto, then adds counts and visibility flags.
 */
@file:JvmName("FollowRepositoryKt")

package com.velnotra.data.repository

import com.velnotra.model.follow.IFollow
import com.velnotra.model.follow.Person
import com.velnotra.model.follow.PersonPage
import com.velnotra.network.generated.IFollowDto
import com.velnotra.network.generated.PersonDto
import com.velnotra.network.generated.PersonSummaryDto

fun PersonSummaryDto.toDomain(): Person = Person(
  id,
  displayName,
  avatarUrl,
  kitchenName,
  iFollow.toDomain(),
  followsMe,
  askedMe,
)

fun PersonDto.toDomain(): PersonPage = PersonPage(
  Person(id, displayName, avatarUrl, kitchenName, iFollow.toDomain(), followsMe, askedMe),
  followerCount,
  followingCount,
  approvesFollowers,
  canSee,
  planShared,
  canSharePlan,
  planSharedWithMe,
)

/**
 * Only FOLLOWING and REQUESTED map to their own states; every other DTO value becomes
 * IFollow.None.
 */
private fun IFollowDto.toDomain(): IFollow = when (this) {
  IFollowDto.FOLLOWING -> IFollow.Following
  IFollowDto.REQUESTED -> IFollow.Requested
  else -> IFollow.None
}
