package com.velnotra.model.plan

import java.time.LocalDate

/**
 * How close the planner is to being ready, measured in learned days and learned meals.
 */
data class PlannerReadiness(
    /** Days learned so far. */
    val daysLearned: Int,
    /** Days needed before the planner is ready. */
    val daysNeeded: Int,
    /** Meals learned so far. */
    val mealsLearned: Int,
    /** Meals needed before the planner is ready. */
    val mealsNeeded: Int,
    val ready: Boolean,
    /** The day learning started; [LocalDate.MIN] in the placeholder. */
    val startedOn: LocalDate,
    /** One flag per day of the current week. */
    val thisWeek: List<Boolean>,
    /** Which [thisWeek] slot is today. */
    val todayIndex: Int,
    /** The names of the learned meals. */
    val learned: List<String>,
) {
    /** 0.0–1.0: the lower of the day and meal ratios; a zero target counts as complete. */
    val progress: Float
        get() = minOf(ratio(daysLearned, daysNeeded), ratio(mealsLearned, mealsNeeded))

    /**
     * Clamped so overshoot reads as none left: 7 learned of 5 needed gives 0, not -2.
     */
    val daysLeft: Int get() = (daysNeeded - daysLearned).coerceAtLeast(0)
    val mealsLeft: Int get() = (mealsNeeded - mealsLearned).coerceAtLeast(0)

    /**
     * A target of zero or less counts as complete, which also avoids dividing by zero. Clamping
     * keeps overshoot inside 0–1, so 6 of 4 gives 1.0 and 3 of 4 gives 0.75.
     */
    private fun ratio(have: Int, need: Int): Float =
        if (need <= 0) 1f else (have.toFloat() / need).coerceIn(0f, 1f)

    /**
     * Zero targets make progress 1.0 and both counts left 0.
     */
    companion object {
        /** All-zero placeholder that already reads as ready. */
        val Ready = PlannerReadiness(
            daysLearned = 0,
            daysNeeded = 0,
            mealsLearned = 0,
            mealsNeeded = 0,
            ready = true,
            startedOn = LocalDate.MIN,
            thisWeek = List(7) { false },
            todayIndex = 0,
            learned = emptyList(),
        )
    }
}
