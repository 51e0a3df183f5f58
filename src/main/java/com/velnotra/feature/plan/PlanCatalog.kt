/*
 * Joins the day-plan, suggest and planner catalog entries in that order, rebuilding the list on
 * every read.
 */
package com.velnotra.feature.plan

import com.velnotra.designsystem.catalog.CatalogEntry
import com.velnotra.feature.plan.day.dayPlanCatalog
import com.velnotra.feature.plan.planner.plannerCatalog
import com.velnotra.feature.plan.suggest.suggestCatalog

val planCatalog: List<CatalogEntry>
    get() = dayPlanCatalog + suggestCatalog + plannerCatalog
