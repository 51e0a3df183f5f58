/*
 * Marks the intro as seen with a single flag that is not keyed by any user id.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.introSeenEdit() {
    this[DataStoreOnboardingStore.INTRO_SEEN] = true
}
