package com.velnotra.data.repository

import com.velnotra.model.plan.FamilyCalendar
import com.velnotra.model.result.Outcome

/** The member's kitchen. */
interface FamilyRepository {
  /** The kitchen's calendar. */
  suspend fun calendar(familyId: String): Outcome<FamilyCalendar>
}
