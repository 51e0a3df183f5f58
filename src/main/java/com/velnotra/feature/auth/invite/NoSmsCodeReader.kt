package com.velnotra.feature.auth.invite

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * The SMS-reader port when no code can be read automatically.
 * Manual entry is always the floor; this never delivers a code.
 */
object NoSmsCodeReader : SmsCodeReader {
    /**
     * Manual entry is the only path here; callers can check this flag before offering auto-read.
     */
    override val available: Boolean = false
    /**
     * Completes immediately without emitting, so collectors end at once.
     */
    override val codes: Flow<String> = emptyFlow()

    override fun listen() = Unit

    override fun stop() = Unit
}
