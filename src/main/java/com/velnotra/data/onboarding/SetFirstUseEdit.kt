/*
 * Edit that saves one user's first-use step, or deletes the stored step when the step is null.
 */
package com.velnotra.data.onboarding

import androidx.datastore.preferences.core.MutablePreferences

internal class SetFirstUseEdit(
    private val step: FirstUseStep?,
    private val userId: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        if (step == null) {
            prefs.remove(DataStoreOnboardingStore.firstUseKey(userId))
        } else {
            // Stored by enum name, so renaming a FirstUseStep constant changes the text that gets
            // saved.
            prefs[DataStoreOnboardingStore.firstUseKey(userId)] = step.name
        }
    }
}
