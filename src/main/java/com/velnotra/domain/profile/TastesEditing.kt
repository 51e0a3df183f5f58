package com.velnotra.domain.profile

import com.velnotra.model.MealSlot
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenDiet
import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import java.time.LocalTime

/**
 * Pure edits: each function returns a changed copy of the tastes and leaves the one passed in as
 * it was.
 */
object TastesEditing {

    /** The servings you assume when you've said nothing. */
    const val DEFAULT_SERVINGS = 4

    /** The usual hour of each meal. */
    fun hourOf(slot: MealSlot): LocalTime = when (slot) {
        MealSlot.Breakfast -> LocalTime.of(8, 0)
        MealSlot.Lunch -> LocalTime.of(13, 0)
        MealSlot.Snacks -> LocalTime.of(17, 0)
        MealSlot.Dinner -> LocalTime.of(20, 0)
    }

    /** [hourOf] as clock-hour text. */
    fun timeOf(slot: MealSlot): UiText = dateText(hourOf(slot), DateStyle.ClockHour)

    /** Tap your diet to pick it; tap it again to put it back to "no rule". */
    fun pickDiet(t: KitchenTastes, diet: KitchenDiet): KitchenTastes =
        t.copy(diet = if (t.diet == diet) null else diet)

    /**
     * A second tap removes the cuisine, so the same one can't be added twice.
     */
    fun toggleCuisine(t: KitchenTastes, c: KitchenCuisine): KitchenTastes =
        t.copy(cuisines = if (c in t.cuisines) t.cuisines - c else t.cuisines + c)

    /**
     * Same toggle as cuisines: removes a picked meal, otherwise adds it.
     */
    fun toggleMeal(t: KitchenTastes, m: MealSlot): KitchenTastes =
        t.copy(meals = if (m in t.meals) t.meals - m else t.meals + m)

    /** What the stepper shows: their number, or the default. */
    fun servings(t: KitchenTastes): Int = t.usualServings ?: DEFAULT_SERVINGS

    /**
     * Counts down from the shown value, so an unset count starts at 4 and becomes 3. It never goes
     * below 1.
     */
    fun fewer(t: KitchenTastes): KitchenTastes = t.copy(usualServings = (servings(t) - 1).coerceAtLeast(1))

    /**
     * Capped at 12. From an unset count this gives 5.
     */
    fun more(t: KitchenTastes): KitchenTastes = t.copy(usualServings = (servings(t) + 1).coerceAtMost(12))

    /** Nothing chosen at all? */
    fun isEmpty(t: KitchenTastes): Boolean =
        t.diet == null && t.cuisines.isEmpty() && t.meals.isEmpty() && t.usualServings == null
}
