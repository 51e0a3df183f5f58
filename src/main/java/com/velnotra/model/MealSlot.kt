package com.velnotra.model

/** A meal slot in the daily plan. */
enum class MealSlot(val label: String) {
    /**
     * Declaration order follows the day, so ordinal comparisons run Breakfast through Dinner.
     */
    Breakfast("Breakfast"), Lunch("Lunch"), Snacks("Snacks"), Dinner("Dinner")
}
