/*
 * A callback with no arguments that passes its stored search hit to actions.onHit when called.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.SearchHit

internal class ResultsPrimaryHitAction(
    private val actions: ResultsActions,
    private val hit: SearchHit,
) : () -> Unit {
    override fun invoke() = actions.onHit(hit)
}
