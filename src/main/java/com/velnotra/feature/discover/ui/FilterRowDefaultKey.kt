package com.velnotra.feature.discover.ui

/** Default content type for the filter row items: always null. */
object FilterRowDefaultKey : (Any?) -> Nothing? {
    /**
     * Ignores the item, so every filter row reports the same null type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
