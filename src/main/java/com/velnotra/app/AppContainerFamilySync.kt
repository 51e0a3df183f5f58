package com.velnotra.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

/**
 * Collects [foreground] and calls [syncGroceryReminders] on every `true`, i.e. each time the app
 * comes to the foreground.
 */
internal suspend fun AppContainer.syncGroceryRemindersWhenForeground(foreground: Flow<Boolean>) {
    // Every true triggers a sync, repeated ones included; false values are dropped without
    // syncing.
    foreground.filter { it }.collect { syncGroceryReminders() }
}
