package com.velnotra.feature.grocery.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue

/**
 * Which must-haves the user already has, and whether the must-have section is expanded,
 * saveable through [Saver].
 */
class MustHaveChoices(have: Set<String> = emptySet(), expanded: Boolean = false) {
    var have by mutableStateOf(have)
    var expanded by mutableStateOf(expanded)

    /** Marks [key] as had (or not). */
    fun set(key: String, isHave: Boolean) {
        // Assigns a new set rather than mutating the old one, because the state only notices
        // reassignment.
        have = if (isHave) have + key else have - key
    }

    /**
     * The order in save must match restore: index 0 is the expanded flag, and everything after it
     * is a had key.
     */
    companion object {
        /** Saves as a list: the expanded flag first, then the had keys. */
        val Saver: Saver<MustHaveChoices, Any> = listSaver(
            save = { listOf(it.expanded) + it.have.toList() },
            restore = { saved ->
                @Suppress("UNCHECKED_CAST")
                MustHaveChoices(have = (saved.drop(1) as List<String>).toSet(), expanded = saved.first() as Boolean)
            },
        )
    }
}
