package com.velnotra.feature.auth.invite

import android.content.Intent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Port for reading the one-time verification code out of an incoming SMS.
 *
 * Auto-read is a convenience only — without it the user types the digits,
 * so join always works.
 */
interface SmsCodeReader {
    /** Six-digit codes read from incoming SMS. */
    val codes: Flow<String>

    /**
     * One-shot "may I read this message?" prompts to show to the user.
     * Empty when the implementation needs no prompt.
     */
    val prompts: Flow<Intent> get() = emptyFlow()

    /** Whether a code can actually be delivered. */
    val available: Boolean

    /**
     * (Re)arm delivery for one verification.
     *
     * Fails silently (never throws): auto-read is a convenience, and
     * manual entry always works.
     */
    fun listen()

    /** The user answered a [prompts] sheet — pull the code out when allowed. */
    fun onPromptResult(answer: Intent?) {}

    /** Release anything armed — delivered or not. */
    fun stop()
}
