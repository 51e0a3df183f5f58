package com.velnotra.domain.plan

import com.velnotra.model.plan.SlotPlan
import com.velnotra.model.result.DataError

/** Outcome of a suggestion decision. A lost race carries the current slot ([fresh]) so the caller
 * can revert to it. */
sealed interface SuggestionDecision {
    /** The suggestion was already decided — [fresh] is the current slot. */
    data class AlreadyDecided(val fresh: SlotPlan?) : SuggestionDecision
    /** The slot changed while deciding — [fresh] is the current slot. */
    data class Conflict(val fresh: SlotPlan?) : SuggestionDecision
    /** Committed the decision. [slot] is the resulting slot, if any. */
    data class Done(val slot: SlotPlan?) : SuggestionDecision
    /** The decision failed with [error]. */
    data class Failed(val error: DataError) : SuggestionDecision
}
