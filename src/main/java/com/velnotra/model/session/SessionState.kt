package com.velnotra.model.session

/**
 * The app-global session: who (if anyone) is signed in.
 */
sealed interface SessionState {
    /**
     * Not yet known, and kept apart from SignedOut.
     */
    data object Loading : SessionState
    data object SignedOut : SessionState
    /**
     * Being signed in does not imply a family; me.family may be null.
     */
    data class SignedIn(val me: Me) : SessionState
}
