package com.velnotra.model.session

/** The signed-in person plus their family, if any. */
data class Me(val user: UserProfile, val family: FamilyMembership?)
