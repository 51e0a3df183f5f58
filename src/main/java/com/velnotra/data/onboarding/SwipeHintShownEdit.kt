/*
 * Stores the day the swipe hint was shown for this user as an ISO yyyy-MM-dd string, replacing any
 * earlier day.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences

import java.time.LocalDate

internal suspend fun MutablePreferences.swipeHintShownEdit(userId: String, day: LocalDate) {
    this[DataStoreOnboardingStore.swipeHintKey(userId)] = day.toString()
}
