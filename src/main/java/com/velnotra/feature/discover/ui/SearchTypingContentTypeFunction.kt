/*
 * Looks up the search hit at the given index and returns its content type; an index outside the
 * list throws.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.SearchHit

class SearchTypingContentTypeFunction(
    private val contentType: (SearchHit) -> Any?,
    private val items: List<SearchHit>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
