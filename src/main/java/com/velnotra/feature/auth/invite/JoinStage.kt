package com.velnotra.feature.auth.invite

/** The screens of the join flow, plus the exit. */
enum class JoinStage {
    /** Loading screen. */
    Loading,

    /** Nothing is rendered. */
    Other,

    /** One-tap join offer. */
    Offer,

    /** Switching to another number; the ask can be shared. */
    Switch,

    /** Code verification. */
    Verifying,
}
