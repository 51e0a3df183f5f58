package com.velnotra.feature.discover.ui

/** Default content type for the result group items: always null. */
object ResultGroupDefaultKey : (Any?) -> Nothing? {
    /**
     * Ignores the item, so every result group shares one null type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
