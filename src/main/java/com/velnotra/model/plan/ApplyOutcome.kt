package com.velnotra.model.plan

/** Outcome of applying a suggestion to the plan. */
enum class ApplyOutcome {
    /** Applied to the plan. */
    Applied,

    /** The target slot is in conflict. */
    Conflict,

    /** Not applied. */
    Failed,

    /** Already applied, no-op. */
    AlreadyApplied,
}
