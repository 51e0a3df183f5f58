package com.velnotra.data.onboarding

import java.time.LocalDate

/**
 * State of the notifications card: the day it stays hidden until, and how
 * many times "not now" was answered.
 */
data class NotifyCard(
    val hiddenUntil: LocalDate? = null,
    val notNow: Int = 0,
) {
    /**
     * True while "not now" was answered fewer than [LAST_NOT_NOW] times and
     * [day] is not before [hiddenUntil].
     */
    fun dueOn(day: LocalDate): Boolean =
        notNow < LAST_NOT_NOW &&
            (hiddenUntil == null || !day.isBefore(hiddenUntil))

    companion object {
        const val NOT_NOW_DAYS = 7L
        // Once "not now" has been answered this many times, dueOn stays false whatever hiddenUntil
        // holds.
        const val LAST_NOT_NOW = 3
    }
}
