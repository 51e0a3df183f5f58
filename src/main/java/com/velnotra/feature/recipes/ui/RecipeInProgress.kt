package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText
import java.time.Instant

/**
 * A recipe that is still being fetched or read, shown as its own row with an in-progress
 * state. A web-import row carries its [importId].
 */
data class RecipeInProgress(
    val key: String,
    val importId: String?,
    val source: UiText,
    val state: State,
    val name: String? = null,
    val imageUrl: String? = null,
    val at: Instant? = null,
) {
    /** True while the recipe is starting or being read. */
    val active: Boolean
        get() = state == State.Starting || state == State.Reading

    /** - Starting: submitted, nothing back yet.
     * - Reading: the recipe is being read.
     * - ReadyToCheck: the result is in and waits to be checked.
     * - Failed: the import did not succeed. */
    enum class State { Starting, Reading, ReadyToCheck, Failed }
}
