/*
 * Declares a suspend read of one kitchen's recent activity events, capped at fifty by default.
 */
package com.velnotra.data.repository

import com.velnotra.model.family.ActivityEvent
import com.velnotra.model.result.Outcome

/** The kitchen's recent activity feed. */
interface ActivityRepository {
  suspend fun recent(
    familyId: String,
    limit: Int = 50,
  ): Outcome<List<ActivityEvent>>
}
