package com.velnotra.feature.plan.planner

import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * The "Plan my meals" sheet: which days and meals to plan, plus a few toggles.
 * All copy arrives as [UiText].
 */
data class AskPlanUiState(
    val scope: PlanScope,
    val dayRange: UiText,
    val dayDetail: UiText,
    val weekRange: UiText,
    val weekDetail: UiText,
    /** Which meals to plan; every slot by default. */
    val slots: Set<MealSlot> = MealSlot.entries.toSet(),
    val leavePlannedAlone: Boolean,
    val leavePlannedNote: UiText,
    val leanOnFavourites: Boolean = true,
    val favouritesNote: UiText = uiText(R.string.plan_ask_favourites_note),
    val easyOnRepeats: Boolean = true,
    val repeatsNote: UiText,
    val drawLabel: UiText,
    val drawNote: UiText,
    val error: UiText? = null,
)
