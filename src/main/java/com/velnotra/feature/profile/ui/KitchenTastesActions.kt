/*
 * Groups the kitchen-tastes screen's event callbacks into one value.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.MealSlot
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenDiet

/**
 * Every handler defaults to an empty lambda, so callers pass only the events they handle.
 */
data class KitchenTastesActions(
    val onBack: () -> Unit = {},
    val onDiet: (KitchenDiet) -> Unit = {},
    val onCuisine: (KitchenCuisine) -> Unit = {},
    val onMeal: (MealSlot) -> Unit = {},
    val onFewer: () -> Unit = {},
    val onMore: () -> Unit = {},
    val onSave: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onDismissNotice: () -> Unit = {},
)
