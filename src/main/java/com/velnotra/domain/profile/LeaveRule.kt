package com.velnotra.domain.profile

import com.velnotra.model.family.FamilyMember

/**
 * The leave rules, resolved from the members of the family being left.
 */
enum class LeaveRule {
    /** I may simply leave. */
    Free,

    /** I am the only admin of a family that still has other members. */
    LastAdmin,

    /** I am the only member: leaving closes the family. */
    ClosesFamily,
    ;

    companion object {
        fun of(members: List<FamilyMember>): LeaveRule {
            // A list that does not include me resolves to Free instead of failing.
            val me = members.firstOrNull { it.isMe } ?: return Free
            // Checked before admin status, so a sole member closes the family whether admin or
            // not.
            if (members.size <= 1) return ClosesFamily
            if (!me.isAdmin) return Free
            val otherAdmin = members.any { it.isAdmin && !it.isMe }
            return if (otherAdmin) Free else LastAdmin
        }
    }
}
