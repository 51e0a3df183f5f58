/*
 * Builds the design catalog of previews for the "Suggest a plan" flow. Each preview is a
 * composable lambda that passes a fixed sample from PlanSamples or PlannerSamples to a screen.
 * Sheet previews pass a BoxScope lambda as the screen's overlay, so the sheet draws inside that
 * screen's box. plannerCatalog wraps every preview in a CatalogEntry under one shared group name,
 * ordered from the entry doors through to the not-enough case.
 */
package com.velnotra.feature.plan.planner

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.velnotra.feature.plan.day.DayPlanScreen
import com.velnotra.feature.plan.day.PlanSamples
import com.velnotra.feature.plan.day.WeekPlanScreen
import com.velnotra.designsystem.catalog.CatalogEntry

/** Preview composables for the planner catalog. */

// Day and week plans with their Planner doors.
internal val DayPlanPreview: @Composable () -> Unit = { DayPlanScreen(PlanSamples.todayWithPlannerDoors) }
/**
 * Week counterpart of the day doors preview, using the week sample with the same doors.
 */
internal val WeekPlanPreview: @Composable () -> Unit = { WeekPlanScreen(PlanSamples.weekWithPlannerDoors) }

// Ask sheet shown over the day and week plans.
internal val DayPlanAskSheet: @Composable BoxScope.() -> Unit = { AskPlanSheet(PlannerSamples.askDay) }
/**
 * The sheet goes in as overlay rather than being called here, because its BoxScope receiver exists
 * only inside the screen.
 */
internal val DayPlanWithAskSheetPreview: @Composable () -> Unit = {
    DayPlanScreen(PlanSamples.todayWithPlannerDoors, overlay = DayPlanAskSheet)
}
internal val WeekPlanAskSheet: @Composable BoxScope.() -> Unit = { AskPlanSheet(PlannerSamples.askWeek) }
/**
 * Same overlay pattern as the day version, with the week sheet sample.
 */
internal val WeekPlanWithAskSheetPreview: @Composable () -> Unit = {
    WeekPlanScreen(PlanSamples.weekWithPlannerDoors, overlay = WeekPlanAskSheet)
}

// Planner screens.
internal val DraftingPreview: @Composable () -> Unit = { DraftingScreen(PlannerSamples.drafting) }
/**
 * Standalone review with no sheet.
 */
internal val ReviewDayPreview: @Composable () -> Unit = { ReviewDayScreen(PlannerSamples.reviewDay) }
internal val ReviewWeekPreview: @Composable () -> Unit = { ReviewWeekScreen(PlannerSamples.reviewWeek) }

// Sheets: shown over the day review screen.
internal val ReviewDaySheet: @Composable BoxScope.() -> Unit = {
    ProposedSlotSheet(PlannerSamples.slot)
}
/**
 * Uses reviewDayUnderSheet, not reviewDay, so the screen behind the sheet can differ from the
 * standalone review.
 */
internal val ReviewDayWithSheetPreview: @Composable () -> Unit = {
    ReviewDayScreen(PlannerSamples.reviewDayUnderSheet, overlay = ReviewDaySheet)
}
internal val ReviewDaySwapSheet: @Composable BoxScope.() -> Unit = {
    SwapDishSheet(PlannerSamples.swap)
}
/**
 * Shares reviewDayUnderSheet with the slot preview, so the two sheet previews differ only in their
 * overlay.
 */
internal val ReviewDayWithSwapSheetPreview: @Composable () -> Unit = {
    ReviewDayScreen(PlannerSamples.reviewDayUnderSheet, overlay = ReviewDaySwapSheet)
}

/**
 * Outcome screens after applying a plan, labelled in the catalog as with clashes, all settled, and
 * not enough to draw from.
 */
internal val ConflictsPreview: @Composable () -> Unit = { ConflictsScreen(PlannerSamples.conflicts) }
internal val AppliedPreview: @Composable () -> Unit = { AppliedScreen(PlannerSamples.applied) }
internal val NotEnoughPreview: @Composable () -> Unit = { NotEnoughScreen(PlannerSamples.notEnough) }

/**
 * Group name for all twelve entries, so changing it moves every entry together.
 */
private const val FLOW = "Suggest a plan"

/**
 * Labels are numbered 1 to 12 in list order, so inserting a screen means renumbering the later
 * ones.
 */
val plannerCatalog: List<CatalogEntry> = listOf(
    CatalogEntry("HomeWarmPlanEntryDay", FLOW, "1 · The doors, day view") { DayPlanPreview() },
    CatalogEntry("HomeWarmPlanEntryWeek", FLOW, "2 · The doors, week view") { WeekPlanPreview() },
    CatalogEntry("HomeWarmPlanSuggestDay", FLOW, "3 · Suggest a day") { DayPlanWithAskSheetPreview() },
    CatalogEntry("HomeWarmPlanSuggestWeek", FLOW, "4 · Suggest a week") { WeekPlanWithAskSheetPreview() },
    CatalogEntry("HomeWarmPlanDrafting", FLOW, "5 · Drawing it up") { DraftingPreview() },
    CatalogEntry("HomeWarmPlanReviewDay", FLOW, "6 · Review the day") { ReviewDayPreview() },
    CatalogEntry("HomeWarmPlanReviewWeek", FLOW, "7 · Review the week") { ReviewWeekPreview() },
    CatalogEntry("HomeWarmPlanSlot", FLOW, "8 · One proposed slot") { ReviewDayWithSheetPreview() },
    CatalogEntry("HomeWarmPlanSwap", FLOW, "9 · Swap the main dish") { ReviewDayWithSwapSheetPreview() },
    CatalogEntry("HomeWarmPlanConflicts", FLOW, "10 · Applied, with clashes") { ConflictsPreview() },
    CatalogEntry("HomeWarmPlanApplied", FLOW, "11 · Applied, all settled") { AppliedPreview() },
    CatalogEntry("HomeWarmPlanEmpty", FLOW, "12 · Not enough to draw from") { NotEnoughPreview() },
)
