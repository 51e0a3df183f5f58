/*
 * Sets a per-user flag recording that swipe-to-edit was learned.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.swipeToEditLearnedEdit(userId: String) {
    this[DataStoreOnboardingStore.swipeKey(userId)] = true
}
