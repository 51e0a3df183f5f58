package com.velnotra.feature.stories.ui.tips

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Rejestr współrzędnych elementów podpowiedzi według id oraz warstwa [stage],
 * względem której liczone są ich prostokąty.
 */
@Stable
class TipTargets {
    private val nodes = HashMap<String, LayoutCoordinates>()
    var stage: LayoutCoordinates? = null

    /**
     * A later put with the same id replaces the earlier coordinates.
     */
    fun put(id: String, at: LayoutCoordinates) { nodes[id] = at }

    /** Prostokąt elementu we współrzędnych [stage]; null, gdy warstwa lub element nie są przyłączone. */
    fun rect(id: String): Rect? {
        val st = stage?.takeIf { it.isAttached } ?: return null
        val co = nodes[id]?.takeIf { it.isAttached } ?: return null
        // clipBounds = false keeps the element's full bounds, even where a parent clips part of
        // it.
        return st.localBoundingBoxOf(co, clipBounds = false)
    }
}
