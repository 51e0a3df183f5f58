package com.velnotra.data.sync

/** What a consumer reacts to, after parsing. */
sealed interface StreamSignal {
    /** The stream is attached. */
    data object Ready : StreamSignal

    /** A family change. The family id is re-checked by the consumer. */
    data class Change(val event: FamilyEvent) : StreamSignal

    /** The stream is closing itself, for [reason]. */
    data class Bye(val reason: ByeReason) : StreamSignal
}
