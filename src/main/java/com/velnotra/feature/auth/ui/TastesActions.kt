/*
 * Bundles the callbacks a tastes UI raises: one each for picking a diet, cuisine or meal slot,
 * plus argument-free fewer, more, continue, skip and dismiss-error actions.
 */
package com.velnotra.feature.auth.ui

import com.velnotra.model.MealSlot
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenDiet

/**
 * Every callback defaults to a no-op, so callers pass only the handlers they need.
 */
data class TastesActions(
    val onDiet: (KitchenDiet) -> Unit = {},
    val onCuisine: (KitchenCuisine) -> Unit = {},
    val onMeal: (MealSlot) -> Unit = {},
    val onFewer: () -> Unit = {},
    val onMore: () -> Unit = {},
    val onContinue: () -> Unit = {},
    val onSkip: () -> Unit = {},
    val onDismissError: () -> Unit = {},
)
