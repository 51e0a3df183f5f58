package com.velnotra.feature.discover.ui

/** Default content type for the search suggestion items: always null. */
object SearchTypingDefaultKey : (Any?) -> Nothing? {
    /**
     * Ignores the item, so every suggestion row shares one null type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
