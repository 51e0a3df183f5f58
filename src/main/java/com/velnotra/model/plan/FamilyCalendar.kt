package com.velnotra.model.plan

import java.time.LocalDate

/** Family calendar identity. */
data class FamilyCalendar(val familyId: String, val today: LocalDate, val timezone: String)
