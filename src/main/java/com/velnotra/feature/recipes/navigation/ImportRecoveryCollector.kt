/*
 * Turns recovery requests in the saved-state handoff into one of three import actions. It clears
 * the request first, then matches the string against ImportRecovery entry names and calls the
 * matching callback.
 */
package com.velnotra.feature.recipes.navigation

import androidx.lifecycle.SavedStateHandle
import com.velnotra.feature.recipes.importing.ImportRecovery
import kotlinx.coroutines.flow.FlowCollector

internal class ImportRecoveryCollector(
    private val handoff: SavedStateHandle,
    private val pasteText: () -> Unit,
    private val scanScreenshots: () -> Unit,
    private val pasteLink: () -> Unit,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value != null) {
            // Clearing makes each request run once; the null the flow then emits is ignored by the
            // check above.
            handoff["velnotra.importRecover"] = null
            // Matching is by exact enum name, so an unknown string is cleared and dropped.
            when (ImportRecovery.entries.firstOrNull { it.name == value }) {
                ImportRecovery.PasteText -> pasteText()
                ImportRecovery.Screenshots -> scanScreenshots()
                ImportRecovery.RecipePage -> pasteLink()
                null -> Unit
            }
        }
    }
}
