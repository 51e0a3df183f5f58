package com.velnotra.model.session

/** An in-flight phone sign-in challenge (the "code sent" step). */
data class PhoneChallenge(val challengeId: String, val phoneNumber: String, val resendAvailableAtEpochMs: Long)
