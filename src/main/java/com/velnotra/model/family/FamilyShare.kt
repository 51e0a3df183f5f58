package com.velnotra.model.family

import java.time.Instant

/** A share between this family and another one; [outgoing] tells which way it goes. */
data class FamilyShare(
    val id: String,
    val outgoing: Boolean,
    val otherFamilyName: String,
    val includesRecipes: Boolean,
    val startedAt: Instant?,
    val startedBy: String?,
    val active: Boolean = true,
)
