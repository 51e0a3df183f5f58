package com.velnotra.feature.discover.ui

/** Liefert für kein Element einen Schlüssel. */
object MenuShelfItemNoKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, whatever its value or type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
