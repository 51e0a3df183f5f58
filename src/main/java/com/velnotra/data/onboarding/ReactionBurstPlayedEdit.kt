/*
 * Records that a reaction burst played for a suggestion, storing each suggestion id at most once
 * per user.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.reactionBurstPlayedEdit(userId: String, suggestionId: String) {
    val bursts = this[DataStoreOnboardingStore.burstsKey(userId)] ?: emptySet()
    // For example, with 300 stored ids, takeLast(299) plus the new id keeps the set at 300. An id
    // already present leaves the set unchanged.
    if (suggestionId !in bursts) {
        // Keep at most 300 entries, dropping the oldest ones.
        this[DataStoreOnboardingStore.burstsKey(userId)] =
            (bursts.toList().takeLast(299) + suggestionId).toSet()
    }
}
