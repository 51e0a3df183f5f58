package com.velnotra.designsystem.component.planner

/** One slot of the proposed week. */
data class ProposedWeekSlot(
    val key: String,
    val slot: String,           // "Dinner" / "Lunch"
    val dishName: String?,      // null ⇒ open day
    val sides: String? = null,
    val openNote: String? = null,  // e.g. "light day"
)
