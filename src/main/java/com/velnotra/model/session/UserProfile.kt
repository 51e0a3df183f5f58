package com.velnotra.model.session

import java.time.Instant

/**
 * The signed-in person's profile.
 */
data class UserProfile(
    val id: String,
    val displayName: String?,
    val needsDisplayName: Boolean,
    val email: String? = null,
    val phone: String? = null,
    val since: Instant? = null,
    val photoUrl: String? = null,
)
