package com.velnotra.app

import kotlinx.coroutines.flow.FlowCollector

/**
 * Re-syncs the grocery reminders on every tick of a [Long] stream; the tick value itself is
 * ignored.
 */
internal class GroceryReminderTickCollector(
    private val container: AppContainer,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // Syncs never overlap: the next tick is not handled until this returns.
        container.syncGroceryReminders()
    }
}
