package com.velnotra.feature.stories.ui.tips

import androidx.annotation.StringRes

/** What sits in the plan for one meal-slot cell. */
sealed interface Meal {
    data object Open : Meal

    /**
     * Same fields as Planned; only the type separates a draft from a planned meal.
     */
    data class Drafted(
        @param:StringRes val main: Int,
        @param:StringRes val side: Int? = null,
    ) : Meal

    data class Planned(
        @param:StringRes val main: Int,
        @param:StringRes val side: Int? = null,
    ) : Meal
}
