/*
 * Holds one meal slot of a plan, and derives from its fields a list of dishes and an optional line
 * of sides text for display.
 */
package com.velnotra.model

import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.uiText

data class PlannedMeal(
    val slot: MealSlot,
    val dish: Dish?,            // null = nothing planned yet
    val sides: List<String> = emptyList(),
    val plannedBy: Person? = null,
    val reactions: List<Reaction> = emptyList(),
    val suggestions: List<Suggestion> = emptyList(),
    val eaten: Boolean = false,
    val eatenAt: UiText? = null,
    val items: List<MealDish> = emptyList(),
) {
    /**
     * Uses items when it is non-empty; otherwise the dish, if set, comes first, followed by each
     * side wrapped as a Dish.
     */
    val dishes: List<MealDish>
        get() = items.ifEmpty { (dish?.let { listOf(it) } ?: emptyList()).map { MealDish(it) } + sides.map { MealDish(Dish(it)) } }

    /**
     * Null when there are no sides.
     */
    val sidesLine: UiText?
        get() = if (sides.isEmpty()) null else uiText(R.string.meal_with_sides, namesText(sides, ListStyle.Commas))
}
