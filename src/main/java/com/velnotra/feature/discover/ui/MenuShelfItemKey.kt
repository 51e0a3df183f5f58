package com.velnotra.feature.discover.ui

/** Ermittelt den Schlüssel des Elements an der Position [index]. */
class MenuShelfItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException, and a key can never be null.
     */
    override fun invoke(index: Int) = key(items[index])
}
