package com.velnotra.domain.plan

import com.velnotra.model.plan.SlotPlan
import com.velnotra.model.result.DataError

/** Outcome of a slot write with a concurrency check. */
sealed interface SlotWrite {
    /** Committed. [slot] is the written slot. */
    data class Written(val slot: SlotPlan) : SlotWrite
    /** Lost the write. [fresh] is the current slot (may be null); [changedBy] says who changed it, if known. */
    data class Conflict(val fresh: SlotPlan?, val changedBy: String?) : SlotWrite
    /** The write failed with [error]. */
    data class Failed(val error: DataError) : SlotWrite
}
