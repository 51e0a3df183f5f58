/*
 * Pairs a candidate dish with detail text; warning defaults to false.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.model.Dish
import com.velnotra.model.text.UiText

data class SwapOption(
    val dish: Dish,
    val detail: UiText,
    val warning: Boolean = false,
)
