package com.velnotra.feature.recipes.live

import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText

/** What cooking this recipe counts as. */
sealed interface CookingFor {
    /** Tonight, with no slot given. */
    data object Tonight : CookingFor

    /** A [weekday] and its [slot]. */
    data class Weekday(val weekday: UiText, val slot: MealSlot) : CookingFor

    /** Today, for the given [slot]. */
    data class Today(val slot: MealSlot) : CookingFor
}
