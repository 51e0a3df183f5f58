package com.velnotra.data.onboarding

import java.time.Instant

/**
 * Which app-stories have been watched, with when. One showing lasts
 * [KEPT_FOR_HOURS] from its watch; with [remembered] off, none show.
 */
data class StoryTips(
    val watchedAt: Map<String, Instant> = emptyMap(),
    val remembered: Boolean = true,
) {
    /** The ids of every tip that has been watched. */
    val watched: Set<String> get() = watchedAt.keys

    /**
     * The tips due on screen at [now]: never watched, or still inside their
     * showing window; none when tips are switched off.
     */
    fun showingAt(now: Instant, tipIds: List<String>): List<String> =
        if (!remembered) emptyList()
        else tipIds.filter { id ->
            val watchedAt = watchedAt[id] ?: return@filter true
            // Strict cutoff: a tip watched at 09:00 shows until just before 09:00 the next day
            // (86,400 seconds), then drops.
            now.isBefore(watchedAt.plusSeconds(KEPT_FOR_HOURS * 3600))
        }

    companion object {
        const val KEPT_FOR_HOURS = 24L
    }
}
