package com.velnotra.model.session

import com.velnotra.model.FamilyRole

/** The family a person belongs to, with their role in it. */
data class FamilyMembership(val id: String, val name: String, val timezone: String, val role: FamilyRole) {
    /**
     * Only FamilyRole.Admin yields true; every other role reads as not admin.
     */
    val isAdmin: Boolean get() = role == FamilyRole.Admin
}
