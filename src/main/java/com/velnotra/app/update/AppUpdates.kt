/*
 * Exposes update state as a StateFlow alongside update commands.
 */
package com.velnotra.app.update

import kotlinx.coroutines.flow.StateFlow

interface AppUpdates {
    val state: StateFlow<UpdateState>
    fun check()

    fun update()

    fun later()
    /**
     * Does nothing unless overridden.
     */
    fun backgrounded() {}
}
