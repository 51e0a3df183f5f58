/*
 * Like markHintShown, but skips the shown call entirely when the hint is null.
 */
package com.velnotra.feature.grocery.ui

internal suspend fun markOptionalHintShown(hint: BellHint?) {
    hint?.shown()
}
