package com.velnotra.domain.profile

import com.velnotra.data.repository.ActivityRepository
import com.velnotra.model.family.ActivityEvent
import com.velnotra.model.result.Outcome
import java.time.ZoneId

/**
 * The family's recent activity.
 *
 * Grouping here is pure presentation. Day boundaries are local dates in [zone].
 */
class ActivityFeed(private val familyId: String, private val repository: ActivityRepository, private val zone: ZoneId) {

    /** The newest activity in the family (1 row). */
    suspend fun latest(): Outcome<ActivityEvent?> = when (val outcome = repository.recent(familyId, 1)) {
        is Outcome.Success -> Outcome.Success(outcome.value.maxByOrNull(ActivityEvent::at))
        is Outcome.Failure -> outcome
    }

    /** The recent-activity list grouped into local-date sections, newest first. */
    suspend fun days(): Outcome<List<ActivityDayGroup>> = when (val outcome = repository.recent(familyId)) {
        is Outcome.Success -> Outcome.Success(group(outcome.value, zone))
        is Outcome.Failure -> outcome
    }

    /**
     * Sorting before groupBy keeps events newest-first inside each day, and groupBy keeps keys in
     * first-seen order, so days also come out newest first. The same instant can fall on different
     * dates in different zones. An empty list yields no sections.
     */
    companion object {
        /**
         * Bucket events into local-date sections, newest day first, events
         * newest-first within each day.
         */
        fun group(events: List<ActivityEvent>, zone: ZoneId): List<ActivityDayGroup> = events.sortedByDescending(ActivityEvent::at)
            .groupBy { it.at.atZone(zone).toLocalDate() }
            .map { (date, dayEvents) -> ActivityDayGroup(date, dayEvents) }
    }
}
