/*
 * Stores composable lambdas as values for the planner outcome screens. One draws an applied-day
 * row from a day's three resolved text fields, and one draws the bottom bar with the Plan tab
 * selected. Themed previews render the drafting, applied, conflicts and not-enough screens, each
 * from its matching PlannerSamples state.
 */
package com.velnotra.feature.plan.planner

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.velnotra.designsystem.component.planner.AppliedDayRow
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.MainTabBar
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.resolve

// One row per applied day; the index is not used.
internal val AppliedDayItem: @Composable (Int, AppliedDay) -> Unit = { _, day ->
    AppliedDayRow(day.day.resolve(), day.summary.resolve(), day.added.resolve())
}

// Bottom bar with the Plan tab selected.
internal val PlanTabBar: @Composable () -> Unit = {
    MainTabBar(MainTab.Plan)
}

/**
 * Each preview wraps its screen in VelnoTraTheme so that themed values resolve.
 */
@Preview
@Composable
private fun DraftingPreview() {
    VelnoTraTheme {
        DraftingScreen(PlannerSamples.drafting)
    }
}

@Preview
@Composable
private fun AppliedPreview() {
    VelnoTraTheme {
        AppliedScreen(PlannerSamples.applied)
    }
}

@Preview
@Composable
private fun ConflictsPreview() {
    VelnoTraTheme {
        ConflictsScreen(PlannerSamples.conflicts)
    }
}

@Preview
@Composable
private fun NotEnoughPreview() {
    VelnoTraTheme {
        NotEnoughScreen(PlannerSamples.notEnough)
    }
}
