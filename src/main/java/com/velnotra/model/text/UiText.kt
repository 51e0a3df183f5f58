package com.velnotra.model.text

import java.time.temporal.TemporalAccessor

/**
 * Every case is a data class, so texts with equal ids, counts, args or values compare equal, and a
 * change in them counts as different text.
 */
sealed interface UiText {

    // A string resource with optional format arguments.
    data class Res(
        val id: Int,
        val args: List<Any?> = emptyList(),
    ) : UiText

    // A plurals resource chosen by [count], with optional format arguments.
    data class Plural(
        val id: Int,
        val count: Int,
        val args: List<Any?> = emptyList(),
    ) : UiText

    // A date or time value, formatted in the given [style].
    data class Date(
        val value: TemporalAccessor,
        val style: DateStyle,
    ) : UiText

    // Already-resolved text.
    data class Raw(val value: String) : UiText
}
