/*
 * Groups the planner's callbacks into one immutable value, so a caller can pass a single argument
 * instead of dozens of separate lambdas. Every callback defaults to a lambda that does nothing, so
 * a caller sets only the ones it reacts to and the rest are silently ignored.
 */
package com.velnotra.feature.plan.planner

import com.velnotra.designsystem.component.planner.ProposedWeekSlot
import com.velnotra.feature.plan.FilterOption
import com.velnotra.model.MealSlot
import java.time.LocalDate

/**
 * As a data class, equals and copy work property by property. Two instances are equal only when
 * each lambda compares equal, and copy(onUndo = ...) replaces one callback while keeping the
 * others. Two-parameter callbacks such as onRemoveSide default to { _, _ -> } so the default
 * matches their type.
 */
data class PlannerActions(
    val onBack: () -> Unit = {},
    val onClose: () -> Unit = {},
    val onScope: (PlanScope) -> Unit = {},
    val onToggleSlot: (MealSlot) -> Unit = {},
    val onLeavePlannedAlone: (Boolean) -> Unit = {},
    val onLeanOnFavourites: (Boolean) -> Unit = {},
    val onEasyOnRepeats: (Boolean) -> Unit = {},
    val onDrawUp: () -> Unit = {},
    val onDraftOptions: () -> Unit = {},
    val onOpenSlot: (MealSlot) -> Unit = {},
    val onSwap: (MealSlot) -> Unit = {},
    val onClear: (MealSlot) -> Unit = {},
    val onRemoveSide: (MealSlot, String) -> Unit = { _, _ -> },
    val onAddSide: (MealSlot) -> Unit = {},
    val onRedrawDay: (LocalDate) -> Unit = {},
    val onOpenWeekSlot: (LocalDate, ProposedWeekSlot) -> Unit = { _, _ -> },
    val onPickOne: (LocalDate, ProposedWeekSlot) -> Unit = { _, _ -> },
    val onApply: () -> Unit = {},
    val onRedraw: () -> Unit = {},
    val onDiscard: () -> Unit = {},
    val onChangeSides: () -> Unit = {},
    val onRestore: () -> Unit = {},
    val onLeaveEmpty: () -> Unit = {},
    val onUndo: () -> Unit = {},
    val onKeepInDraft: () -> Unit = {},
    val onSearch: (String) -> Unit = {},
    val onFilter: (FilterOption) -> Unit = {},
    val onChoose: (String) -> Unit = {},
    val onPutInDraft: () -> Unit = {},
    val onKeepPlanned: (PlanClash) -> Unit = {},
    val onUseDrawn: (PlanClash) -> Unit = {},
    val onKeepAll: () -> Unit = {},
    val onOpenNextWeek: () -> Unit = {},
    val onBuildGrocery: () -> Unit = {},
    val onAddDish: () -> Unit = {},
    val onImportRecipe: () -> Unit = {},
    val onNoticeAction: () -> Unit = {},
    val onDismissNotice: () -> Unit = {},
)
