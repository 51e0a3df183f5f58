package com.velnotra.model.plan

import com.velnotra.model.MealSlot
import java.time.LocalDate

/** Per-slot outcome of an apply. */
data class SlotApplyResult(
    val date: LocalDate,
    val slot: MealSlot,
    val outcome: ApplyOutcome,
    /** Result code, if any. */
    val code: String?,
    /** The slot's current version, if known. */
    val currentVersion: Int?,
)
