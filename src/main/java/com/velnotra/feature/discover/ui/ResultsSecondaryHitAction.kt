/*
 * Does the same as the primary action: calling it passes the stored hit to actions.onHit.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.SearchHit

internal class ResultsSecondaryHitAction(
    private val actions: ResultsActions,
    private val hit: SearchHit,
) : () -> Unit {
    override fun invoke() = actions.onHit(hit)
}
