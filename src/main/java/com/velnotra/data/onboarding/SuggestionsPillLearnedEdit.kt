/*
 * Sets a per-user flag recording that the suggestions pill was learned.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.suggestionsPillLearnedEdit(userId: String) {
    this[DataStoreOnboardingStore.pillKey(userId)] = true
}
