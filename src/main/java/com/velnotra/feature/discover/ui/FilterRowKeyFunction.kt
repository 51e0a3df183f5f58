/*
 * Turns an index into the key of the filter pair at that position; an index outside the list
 * throws.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.FacetFilter

class FilterRowKeyFunction(
    private val key: (Pair<FacetFilter, String>) -> Any,
    private val items: List<Pair<FacetFilter, String>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
