package com.velnotra.model.session

/** An in-flight email sign-in challenge (the "code sent" step). */
data class EmailChallenge(val challengeId: String, val email: String, val resendAvailableAtEpochMs: Long)
