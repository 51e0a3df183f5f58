package com.velnotra.domain.app

/**
 * Observable status of an in-flight or completed update check.
 */
sealed interface UpdateCheckStatus {
    /** No check has happened yet. */
    data object Idle : UpdateCheckStatus

    /** A check is in flight. */
    data object Checking : UpdateCheckStatus

    /** The last check found nothing new. */
    data object UpToDate : UpdateCheckStatus

    /** A newer [version] is available. */
    data class Available(val version: String) : UpdateCheckStatus

    /** The last check failed. */
    data object Failed : UpdateCheckStatus
}
