package com.velnotra.feature.auth.google

import com.velnotra.domain.error.UserMessage

/**
 * Result of a Google sign-in attempt. The user backing out is not an error; it resolves to
 * [Cancelled].
 */
sealed interface GoogleOutcome {
    /** The user dismissed the sign-in. */
    data object Cancelled : GoogleOutcome

    /** Signed in. */
    data object SignedIn : GoogleOutcome

    /** A failure, carried as a [UserMessage]. */
    data class Failed(val message: UserMessage) : GoogleOutcome
}
