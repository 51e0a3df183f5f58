package com.velnotra.domain.grocery

import com.velnotra.model.meal.FamilyReminder
import java.time.Duration
import java.time.Instant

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
            // Leaves meId and blank names out of byName and recipients.
            remind(
                itemId = it.itemId,
                name = it.itemName,
                reason = reason(it),
                at = it.at,
                listStart = it.listStart,
                byName = it.createdBy.takeUnless { c -> c.id == meId }?.displayName?.takeIf { n -> n.isNotBlank() },
                recipients = it.recipients.filter { r -> r.id != meId }.map { r -> r.displayName }.filter { it.isNotBlank() },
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
