package com.velnotra.domain.profile

import com.velnotra.model.family.ActivityEvent
import java.time.LocalDate

/** One day's worth of activity events. */
data class ActivityDayGroup(val date: LocalDate, val events: List<ActivityEvent>)
