/*
 * Edit that postpones the notify card for one user, storing the date as ISO text such as
 * 2024-05-01 and, for a not-now choice, counting dismissals.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences
import java.time.LocalDate

internal class PutAwayNotifyCardEdit(
    private val userId: String,
    private val until: LocalDate,
    private val notNow: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[DataStoreOnboardingStore.notifyUntilKey(userId)] = until.toString()
        if (notNow) {
            val k = DataStoreOnboardingStore.notifyNotNowKey(userId)
            // A missing counter counts as 0, so the first not-now stores 1 and each later one adds
            // 1.
            prefs[k] = (prefs[k] ?: 0) + 1
        }
    }
}
