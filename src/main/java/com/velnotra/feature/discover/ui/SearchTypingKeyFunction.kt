/*
 * Turns an index into the key of the search hit at that position; an index outside the list
 * throws.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.SearchHit

class SearchTypingKeyFunction(
    private val key: (SearchHit) -> Any,
    private val items: List<SearchHit>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
