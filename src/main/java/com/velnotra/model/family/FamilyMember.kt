package com.velnotra.model.family

import com.velnotra.model.FamilyRole
import java.time.Instant

/**
 * Someone in the active family.
 */
data class FamilyMember(
    val userId: String,
    val displayName: String,
    val email: String?,
    val role: FamilyRole,
    val joinedAt: Instant?,
    val isMe: Boolean,
    /** Avatar URL (null when none set). */
    val photoUrl: String? = null,
    /** Phone number (null when none set). */
    val phone: String? = null,
) {
    /**
     * Derived from role alone, independent of isMe; only FamilyRole.Admin counts.
     */
    val isAdmin: Boolean get() = role == FamilyRole.Admin
}
