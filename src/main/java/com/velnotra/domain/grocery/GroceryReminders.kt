package com.velnotra.domain.grocery

import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import com.velnotra.model.meal.FamilyReminder
import java.time.Duration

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

/**
 * Sets a reminder for each of the family's reminders meant for [meId] that has not rung yet and is
 * not more than [LATE] past [now], unless one is already set for that item at the same time. Set
 * reminders whose item is no longer among those meant for [meId] are cancelled.
 */
fun GroceryReminders.follow(
    family: List<FamilyReminder>,
    meId: String,
    now: Instant,
    reason: (FamilyReminder) -> ReminderReason? = { null },
) {
    family
        .filter { it.isFor(meId) && !rang(it.itemId, it.at) && it.at.isAfter(now.minus(LATE)) }
        .forEach {
            // Already set for this very time.
            if (set.value[it.itemId] == it.at) return@forEach
            // Leaves meId and blank names out of from and others.
            remind(
                lineId = it.itemId,
                name = it.itemName,
                reason = reason(it),
                at = it.at,
                listStart = it.listStart,
                from = it.createdBy.takeUnless { c -> c.id == meId }?.displayName?.takeIf { n -> n.isNotBlank() },
                others = it.recipients.filter { r -> r.id != meId }.map { r -> r.displayName }.filter { it.isNotBlank() },
            )
        }
    // Includes items that rang or are past LATE, so those stay set; only items no longer meant for
    // meId get cancelled.
    val mine = family.filter { it.isFor(meId) }.map { it.itemId }.toSet()
    (set.value.keys - mine).forEach { cancel(it) }
}

/**
 * Due 14:00 is still set at 15:30 but skipped after 16:00.
 */
private val LATE = Duration.ofHours(2)
