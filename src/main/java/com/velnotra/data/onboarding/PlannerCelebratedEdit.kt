/*
 * Sets a per-user flag recording that the planner celebration happened.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.plannerCelebratedEdit(userId: String) {
    this[DataStoreOnboardingStore.celebratedKey(userId)] = true
}
