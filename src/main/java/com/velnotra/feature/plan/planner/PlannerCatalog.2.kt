package com.velnotra.feature.plan.planner

import com.velnotra.designsystem.catalog.CatalogEntry

/**
 * Shared group label, so all twelve entries list together as one flow.
 */
private const val FLOW = "Suggest a plan"

/**
 * Labels are numbered 1 to 12 in list order, so inserting a screen means renumbering the later
 * ones. Each id repeats the name of the composable it shows.
 */
val plannerCatalog: List<CatalogEntry> = listOf(
    CatalogEntry("HomeWarmPlanEntryDay", FLOW, "1 · The doors, day view") { HomeWarmPlanEntryDay() },
    CatalogEntry("HomeWarmPlanEntryWeek", FLOW, "2 · The doors, week view") { HomeWarmPlanEntryWeek() },
    CatalogEntry("HomeWarmPlanSuggestDay", FLOW, "3 · Suggest a day") { HomeWarmPlanSuggestDay() },
    CatalogEntry("HomeWarmPlanSuggestWeek", FLOW, "4 · Suggest a week") { HomeWarmPlanSuggestWeek() },
    CatalogEntry("HomeWarmPlanDrafting", FLOW, "5 · Drawing it up") { HomeWarmPlanDrafting() },
    CatalogEntry("HomeWarmPlanReviewDay", FLOW, "6 · Review the day") { HomeWarmPlanReviewDay() },
    CatalogEntry("HomeWarmPlanReviewWeek", FLOW, "7 · Review the week") { HomeWarmPlanReviewWeek() },
    CatalogEntry("HomeWarmPlanSlot", FLOW, "8 · One proposed slot") { HomeWarmPlanSlot() },
    CatalogEntry("HomeWarmPlanSwap", FLOW, "9 · Swap the main dish") { HomeWarmPlanSwap() },
    CatalogEntry("HomeWarmPlanConflicts", FLOW, "10 · Applied, with clashes") { HomeWarmPlanConflicts() },
    CatalogEntry("HomeWarmPlanApplied", FLOW, "11 · Applied, all settled") { HomeWarmPlanApplied() },
    CatalogEntry("HomeWarmPlanEmpty", FLOW, "12 · Not enough to draw from") { HomeWarmPlanEmpty() },
)
