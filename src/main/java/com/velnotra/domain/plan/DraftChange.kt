package com.velnotra.domain.plan

import com.velnotra.model.plan.PlanProposal
import com.velnotra.model.result.DataError

/**
 * Outcome of one draft change. [Changed] carries the updated [proposal]; [Conflict] carries the
 * freshly read proposal, or `null` when none is available; [Failed] carries the error.
 */
sealed interface DraftChange {
    data class Changed(val proposal: PlanProposal) : DraftChange
    data class Conflict(val fresh: PlanProposal?) : DraftChange
    data class Failed(val error: DataError) : DraftChange
}
