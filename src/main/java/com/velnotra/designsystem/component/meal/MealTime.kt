package com.velnotra.designsystem.component.meal

/** When the meal happens relative to now. */
sealed interface MealTime {
    /** The meal is still ahead. */
    data object Upcoming : MealTime

    /** The meal is happening now. */
    data object Now : MealTime

    /** The meal is over; [note] is null when there is nothing to show. */
    data class Done(val note: String? = null) : MealTime
}
