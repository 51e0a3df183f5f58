package com.velnotra.data.sync

/** One server→client envelope on the family event stream. */
data class FamilyEvent(
    val type: FamilyEventType,
    val familyId: String,
    val entityId: String?,
    val changedByUserId: String?,
)
