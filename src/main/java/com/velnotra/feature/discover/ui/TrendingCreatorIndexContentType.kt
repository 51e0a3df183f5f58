/*
 * Maps a list index to a content type by applying contentType to the item at that index.
 */
package com.velnotra.feature.discover.ui

private class TrendingCreatorIndexContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
