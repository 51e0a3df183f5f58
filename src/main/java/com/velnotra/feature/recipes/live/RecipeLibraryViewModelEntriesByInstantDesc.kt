/*
 * Comparator for Instant-keyed pairs; the second element never affects the order.
 */
package com.velnotra.feature.recipes.live

import java.time.Instant
import java.util.Comparator

// Orders pairs newest-first by their Instant.
class RecipeLibraryViewModelEntriesByInstantDesc<T> : Comparator<Pair<Instant, *>> {
    /**
     * Arguments are swapped, so if b.first is later the result is positive and b sorts first.
     */
    override fun compare(a: Pair<Instant, *>, b: Pair<Instant, *>): Int = compareValues(b.first, a.first)
}
