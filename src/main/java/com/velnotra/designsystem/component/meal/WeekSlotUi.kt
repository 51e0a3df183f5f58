package com.velnotra.designsystem.component.meal

/** One cell of the weekly planner. */
data class WeekSlotUi(
    val key: String,
    val slot: String,
    val dishName: String?,
    val sides: String? = null,
    val plannedBy: String? = null,
    /** Number of suggestions for this meal. */
    val suggestions: Int = 0,
    val now: Boolean = false,
    val eaten: Boolean = false,
)
