package com.velnotra.model.family

/**
 * A sent code challenge: its id, where the code was sent, and when resending becomes
 * available (epoch ms).
 */
data class CodeChallenge(
    val challengeId: String,
    val sentTo: String,
    val resendAvailableAtEpochMs: Long,
)
