package com.velnotra.domain.app

import kotlinx.coroutines.flow.StateFlow

/**
 * Public surface of the update check.
 */
interface UpdateCheck {
    /**
     * Current state of the update check:
     *  - [UpdateCheckStatus.Idle]
     *  - [UpdateCheckStatus.Checking]
     *  - [UpdateCheckStatus.UpToDate]
     *  - [UpdateCheckStatus.Available]
     *  - [UpdateCheckStatus.Failed]
     */
    val status: StateFlow<UpdateCheckStatus>

    /** One-shot manual check trigger. */
    fun checkNow()
}
