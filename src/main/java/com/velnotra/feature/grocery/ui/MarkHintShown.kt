/*
 * Suspending wrapper that calls shown on a hint that is never null.
 */
package com.velnotra.feature.grocery.ui

internal suspend fun markHintShown(hint: BellHint) {
    hint.shown()
}
