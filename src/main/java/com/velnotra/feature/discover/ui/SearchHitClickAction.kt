/*
 * Handles a tap on a suggestion. It hides the software keyboard when one was given, then passes
 * the stored hit to actions.onHit.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.ui.platform.SoftwareKeyboardController
import com.velnotra.model.discover.SearchHit

internal class SearchHitClickAction(
    private val keyboard: SoftwareKeyboardController?,
    private val actions: SuggestActions,
    private val hit: SearchHit,
) : () -> Unit {
    override fun invoke() {
        keyboard?.hide()
        actions.onHit(hit)
    }
}
