package com.velnotra.feature.plan.day

/** The plan's coach mark keys and their ranks, in order [RANK_SLOT] < [RANK_SEARCH] < [RANK_PICK]
< [RANK_SUBMIT]. */
object PlanCoachMarks {
    const val SLOT = "plan.slot"
    const val SEARCH = "plan.add.search"
    const val PICK = "plan.add.pick"
    const val SUBMIT = "plan.add.submit"

    /**
     * Ranks must stay increasing in the order slot, search, pick, submit.
     */
    const val RANK_SLOT = 1
    const val RANK_SEARCH = 2
    const val RANK_PICK = 3
    const val RANK_SUBMIT = 4
}
