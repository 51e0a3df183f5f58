package com.velnotra.model.meal

import com.velnotra.model.plan.PersonRef
import java.time.Instant
import java.time.LocalDate

/**
 * A reminder about one grocery-list item, addressed to its [recipients].
 *
 * listId + listStart name the list; itemId names the specific item in it.
 */
data class FamilyReminder(
    val id: String,
    val listId: String,
    val listStart: LocalDate,
    val itemId: String,
    val itemName: String,

    /** When to fire. */
    val at: Instant,

    /** Who set it. */
    val createdBy: PersonRef,

    /** Who gets nudged. */
    val recipients: List<PersonRef>,
) {
    /** Does this reminder owe a notification to [userId]? */
    fun isFor(userId: String): Boolean = recipients.any { it.id == userId }
}
