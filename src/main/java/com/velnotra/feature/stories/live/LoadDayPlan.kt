/*
 * Fetches the day plan for the given date from the model's planner and returns its Outcome
 * unchanged.
 */
package com.velnotra.feature.stories.live

import com.velnotra.model.plan.DayPlan
import com.velnotra.model.result.Outcome
import java.time.LocalDate

internal suspend fun loadDayPlan(model: StoryCreateViewModel, today: LocalDate): Outcome<DayPlan> =
    model.planner.day(today)
