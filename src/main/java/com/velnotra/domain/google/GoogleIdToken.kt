package com.velnotra.domain.google

/**
 * The outcome of asking Google Sign-In for an ID token.
 */
sealed interface GoogleIdToken {
    /** An ID token, ready to send to the server. */
    class Got(val token: String) : GoogleIdToken {
        /** A secret: mask it so an accidental log, debugger, or crash report never prints it. */
        override fun toString(): String = "Got(***)"
    }

    /** The person backed out, or the account picker was dismissed. */
    data object Cancelled : GoogleIdToken

    /** No Google account is available on this device to choose from. */
    data object NoAccount : GoogleIdToken

    /** Google Sign-In could not run this time. */
    data object Unavailable : GoogleIdToken
}
