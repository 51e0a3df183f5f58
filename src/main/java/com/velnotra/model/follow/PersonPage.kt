package com.velnotra.model.follow

/**
 * A Person's profile page: follower and following counts, visibility and plan
 * sharing flags.
 */
data class PersonPage(
    val person: Person,
    val followers: Int,
    val following: Int,
    val approvesFollowers: Boolean,
    val canSee: Boolean,
    /** Plan sharing flags; false unless set. */
    val planShared: Boolean = false,
    val canSharePlan: Boolean = false,
    val planSharedWithMe: Boolean = false,
)
