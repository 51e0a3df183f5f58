package com.velnotra.data.repository

import com.velnotra.model.follow.ContactMatch
import com.velnotra.model.follow.PeopleSearch
import com.velnotra.model.follow.Person
import com.velnotra.model.follow.PersonPage
import com.velnotra.model.result.Outcome

/** Following: a member browsing, following and sharing with other members. */
interface FollowRepository {
  suspend fun search(words: String): Outcome<PeopleSearch>

  suspend fun person(id: String): Outcome<PersonPage>

  /** Match contacts server-side. */
  suspend fun matchContacts(
    phones: List<String>,
    emails: List<String>,
  ): Outcome<List<ContactMatch>>

  suspend fun follow(id: String): Outcome<PersonPage>

  suspend fun accept(id: String): Outcome<PersonPage>

  suspend fun decline(id: String): Outcome<Unit>

  suspend fun unfollow(id: String): Outcome<PersonPage>

  /**
   * Ends another member's follow of this member. [unfollow] ends this member's own follow.
   */
  suspend fun removeFollower(id: String): Outcome<Unit>

  /** Grant or withdraw sharing of this kitchen's plan. */
  suspend fun sharePlan(
    id: String,
    share: Boolean,
  ): Outcome<PersonPage>

  /**
   * [setApprovesFollowers] changes this setting and also returns a Boolean.
   */
  suspend fun approvesFollowers(): Outcome<Boolean>

  /** Set whether new followers need approval. */
  suspend fun setApprovesFollowers(on: Boolean): Outcome<Boolean>

  suspend fun followers(): Outcome<List<Person>>

  suspend fun following(): Outcome<List<Person>>

  /**
   * Pending follow requests, answered with [accept] or [decline].
   */
  suspend fun requests(): Outcome<List<Person>>

  suspend fun markSeen(): Outcome<Unit>

  /**
   * A count as an Int; [markSeen] is the matching call.
   */
  suspend fun unseen(): Outcome<Int>
}
