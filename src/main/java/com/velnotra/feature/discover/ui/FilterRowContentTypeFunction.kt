/*
 * Looks up the pair at the given index and returns whatever the contentType function gives for it;
 * an index outside the list throws.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.FacetFilter

class FilterRowContentTypeFunction(
    private val contentType: (Pair<FacetFilter, String>) -> Any?,
    private val items: List<Pair<FacetFilter, String>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
