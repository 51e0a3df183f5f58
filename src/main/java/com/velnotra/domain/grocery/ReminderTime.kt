package com.velnotra.domain.grocery

import com.velnotra.model.meal.GroceryLine
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * When to remind about a grocery line, and why.
 *
 * [now] is a parameter so every case is testable without waiting for it.
 */
object ReminderTime {

    /** The time of day morning reminders fire at. */
    val MORNING: LocalTime = LocalTime.of(9, 0)

    /** The earliest dish on or after the day of [at] that needs this line, or null if there is none. */
    fun reason(line: GroceryLine, at: Instant, zone: ZoneId): ReminderReason? = line.sources
        .filter { it.date >= at.atZone(zone).toLocalDate() }
        .minByOrNull { it.date }
        ?.let { ReminderReason(dish = it.mealName, needDate = it.date, remindDay = at.atZone(zone).toLocalDate()) }

    /** When to remind about this line; always after [now]. */
    fun of(line: GroceryLine, now: Instant, zone: ZoneId): Instant {
        val today = now.atZone(zone).toLocalDate()
        // The first date, today or later, on which this line is needed.
        val needed = line.sources.map { it.date }.filter { !it.isBefore(today) }.minOrNull()

        // The morning before that day, if it is still ahead.
        val earlier = needed?.minusDays(1)?.atTime(MORNING)?.atZone(zone)?.toInstant()?.takeIf { it.isAfter(now) }
        // Any line needed two or more days ahead returns here, since the morning before is
        // tomorrow's or later.
        if (earlier != null) return earlier

        // Otherwise the line is needed today, tomorrow once this morning has passed, or never. The
        // last two get the next morning, so tomorrow's fires that same day. The minute truncation
        // takes off under a minute of SOON, keeping the result after now: 16:10:45 gives 16:40.
        return when {
            // Needed today: this afternoon, or shortly if that has passed.
            needed == today ->
                today.atTime(AFTERNOON).atZone(zone).toInstant().takeIf { it.isAfter(now) }
                    ?: now.plus(SOON).truncatedTo(ChronoUnit.MINUTES)
            else -> nextMorning(today, now, zone)
        }
    }

    /** This morning if it is still ahead, otherwise tomorrow morning. */
    private fun nextMorning(today: LocalDate, now: Instant, zone: ZoneId): Instant {
        val thisMorning = today.atTime(MORNING).atZone(zone).toInstant()
        return if (thisMorning.isAfter(now)) thisMorning
        else today.plusDays(1).atTime(MORNING).atZone(zone).toInstant()
    }

    /** The time of day reminders for a line needed the same day fire at. */
    val AFTERNOON: LocalTime = LocalTime.of(16, 0)

    /** How long from now a reminder fires once the afternoon has passed. */
    val SOON: Duration = Duration.ofMinutes(30)
}
