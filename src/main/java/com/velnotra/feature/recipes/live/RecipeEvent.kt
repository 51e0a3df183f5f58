package com.velnotra.feature.recipes.live

import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText
import java.time.LocalDate

/** One-off events emitted by the recipe detail screens. */
interface RecipeEvent {
    /** Cook the meal, optionally on a given day and slot. */
    data class Cook(val mealId: String, val date: LocalDate?, val slot: MealSlot?) : RecipeEvent

    /** Open the editor for a recipe. */
    data class Edit(val mealId: String) : RecipeEvent

    /**
     * Back has no payload, so as a data object every Back event is equal to every other.
     */
    data object Back : RecipeEvent

    /** Share the recipe. */
    data class Share(val mealId: String) : RecipeEvent

    /**
     * The text stays a UiText, so it is resolved to a string only where it is shown.
     */
    data class Toast(val text: UiText) : RecipeEvent
}
