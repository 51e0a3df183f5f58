package com.velnotra.domain.plan

import java.time.LocalDate

/** Which open plan suggestions want my decision, so the calendar can mark their day.
 * [ids] covers the window [from]..[through]. */
data class WaitingSuggestions(
    val from: LocalDate,
    /** Inclusive — the last day the [ids] set covers. */
    val through: LocalDate,
    val ids: Set<String>,
) {
    /** Whether the suggestion [id] for [date] still waits: never before [from], always after
     * [through] (outside the loaded window), otherwise only if [id] is in [ids]. */
    fun waits(id: String, date: LocalDate): Boolean =
        !date.isBefore(from) && (date.isAfter(through) || id in ids)

    /**
     * waits reads only from, through and ids, so DAYS never limits its answer; a window of any
     * length is judged by those bounds.
     */
    companion object {
        const val DAYS = 31
    }
}
