package com.velnotra.feature.plan.day

import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.Suggestion
import java.time.LocalDate

/* The model the plan suggestions screens render. */
data class PlanSuggestionsUiState(
    val count: Int,
    val days: List<Day>,
    val isAdmin: Boolean,
    val showWeek: Boolean = false,
    val status: PlanLoadStatus = PlanLoadStatus.Ready,
    val notice: PlanNotice? = null,
) {
    /* One meal slot: the planned dish, if any, its sides and the
       suggestions for it. */
    data class Meal(
        val slot: MealSlot,
        val dish: Dish?,
        val sides: List<String>,
        val suggestions: List<Suggestion>,
    )

    /* One day of the plan and its meals. */
    data class Day(
        val date: LocalDate,
        val meals: List<Meal>,
    )
}
