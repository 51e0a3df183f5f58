/*
 * Edit applied to mutable preferences that marks one user as waiting for the first-meal guide, or
 * clears that user's entry.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences

internal class SetFirstMealGuideEdit(
    private val waiting: Boolean,
    private val userId: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        if (waiting) {
            prefs[DataStoreOnboardingStore.guideKey(userId)] = true
        } else {
            // Removes the key instead of storing false, so the entry is absent afterwards.
            prefs.remove(DataStoreOnboardingStore.guideKey(userId))
        }
    }
}
