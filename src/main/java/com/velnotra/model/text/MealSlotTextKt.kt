/*
 * Gives each meal slot two display texts, a standalone label and a separate form for use inside a
 * sentence, each taken from its own string resource. Both when expressions must cover every slot,
 * so a new slot needs a branch in each.
 */
package com.velnotra.model.text

import com.velnotra.model.MealSlot
import com.velnotra.model.R

/** Display text for a meal slot. */
val MealSlot.labelText: UiText
    get() = uiText(
        when (this) {
            MealSlot.Breakfast -> R.string.meal_slot_breakfast
            MealSlot.Lunch -> R.string.meal_slot_lunch
            MealSlot.Snacks -> R.string.meal_slot_snacks
            MealSlot.Dinner -> R.string.meal_slot_dinner
        },
    )

/** Form of the meal slot for mid-sentence use. */
val MealSlot.inSentenceText: UiText
    get() = uiText(
        when (this) {
            MealSlot.Breakfast -> R.string.meal_slot_breakfast_in_sentence
            MealSlot.Lunch -> R.string.meal_slot_lunch_in_sentence
            MealSlot.Snacks -> R.string.meal_slot_snacks_in_sentence
            MealSlot.Dinner -> R.string.meal_slot_dinner_in_sentence
        },
    )
