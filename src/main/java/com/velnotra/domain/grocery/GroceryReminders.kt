package com.velnotra.domain.grocery

import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Reminders for grocery lines, keyed by line id.
 */
interface GroceryReminders {
    /**
     * Sets the reminder for [lineId] at [at], replacing any earlier one for
     * that line.
     */
    fun remind(
        lineId: String,
        name: String,
        reason: ReminderReason?,
        at: Instant,
        listStart: LocalDate,
        from: String? = null,
        others: List<String> = emptyList(),
    )

    /**
     * Whether the reminder for [lineId] at [at] is still due when its alarm
     * fires; `false` unless an implementation says otherwise.
     */
    fun rang(lineId: String, at: Instant): Boolean = false

    fun cancel(lineId: String)

    /** The pending reminder instants by line id. */
    val set: StateFlow<Map<String, Instant>>

    /** Keeps reminders in memory only. */
    class InMemory : GroceryReminders {
        private val _set = MutableStateFlow<Map<String, Instant>>(emptyMap())
        override val set: StateFlow<Map<String, Instant>> = _set.asStateFlow()

        // rang is not overridden, so every fired reminder here counts as no longer due.
        override fun remind(
            lineId: String,
            name: String,
            reason: ReminderReason?,
            at: Instant,
            listStart: LocalDate,
            from: String?,
            others: List<String>,
        ) {
            // Adding a pair for an existing key replaces it, so each line keeps one instant. The
            // other arguments are not stored.
            _set.update { it + (lineId to at) }
        }

        override fun cancel(lineId: String) {
            // Cancelling a line that has no reminder leaves the map unchanged.
            _set.update { it - lineId }
        }
    }
}
