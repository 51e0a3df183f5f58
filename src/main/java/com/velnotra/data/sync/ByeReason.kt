package com.velnotra.data.sync

/** Reason the server gives when it ends the stream itself. */
enum class ByeReason {
    /** The resume cursor is no longer valid. */
    EXPIRED,

    /** The user is no longer a member of this family. */
    MEMBERSHIP,

    /** Server is shutting down. */
    SHUTDOWN,

    /** Unrecognized reason string. */
    UNKNOWN,
}
