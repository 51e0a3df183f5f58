package com.velnotra.feature.auth.ui

import com.velnotra.model.result.DataError

/** How soon "Send again" unlocks after a request. */
private const val RESEND_COOLDOWN_MS = 60_000L

/**
 * True when the server rejected the request with the "AUTHENTICATION_FAILED" code.
 *
 * Matched by code, not by message text.
 */
internal fun DataError.isAuthenticationFailed(): Boolean =
    this is DataError.Rejected && code == "AUTHENTICATION_FAILED"
