/*
 * A content-type function that ignores its input and always returns null.
 */
package com.velnotra.feature.discover.ui

private object CreatorScreenNullContentType : ((Any?) -> Nothing?) {
    override fun invoke(input: Any?): Nothing? = null
}
