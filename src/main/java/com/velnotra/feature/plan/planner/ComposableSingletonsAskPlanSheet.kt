package com.velnotra.feature.plan.planner

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.day.DayPlanScreen
import com.velnotra.feature.plan.day.PlanSamples

// Preview: today's day plan with the Ask sheet laid over it, built from sample data.
@Preview
@Composable
private fun AskPlanSheetPreview() {
    VelnoTraTheme {
        // The sheet is passed in DayPlanScreen's overlay lambda, so the preview shows it on top of
        // the sample day.
        DayPlanScreen(PlanSamples.todayWithPlannerDoors, overlay = { AskPlanSheet(PlannerSamples.askDay) })
    }
}
