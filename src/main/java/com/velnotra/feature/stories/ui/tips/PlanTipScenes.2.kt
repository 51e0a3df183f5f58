package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.shell.MainTab
import kotlin.math.roundToInt

// --- scene 1 — search and plan a single dish --------------------------------
@Composable
private fun FindDishScene(progress: () -> Float) {
    // derivedStateOf recomposes only when 0.72 is crossed, not every frame; that is the moment the
    // sheet starts fading, so the planned dish is already underneath.
    val onPlan by remember { derivedStateOf { progress() >= 0.72f } }
    Box(Modifier.fillMaxSize()) {
        PlanScreen(dinner = if (onPlan) Meal.Planned(Dishes.rajma) else Meal.Open, snack = Meal.Open)
        StageTabBar(MainTab.Plan)
        // the query types in, the result shows, then the sheet fades out once the dish is planned
        val sheetAlpha = { 1f - eased(progress(), 0.72f, 0.84f) }
        // window's output times 3, rounded, gives the typed count; it reaches 3 when window
        // reaches 1.
        val typed = { (window(progress(), 0.06f, 0.24f) * 3).roundToInt() }
        val caret = { eased(progress(), 0.25f, 0.31f) }
        val resultVisible = { progress() >= 0.46f }
        AddSheet(this, sheetAlpha, typed, caret, resultVisible)
    }
}

// --- scene 2 — group the dish's own sides into one slot ---------------------
@Composable
private fun SuggestScene(progress: () -> Float) {
    val draft by remember { derivedStateOf { progress() >= 0.38f } }
    // Planned at 0.76 follows the apply-bar press at 0.72.
    val planned by remember { derivedStateOf { progress() >= 0.76f } }
    val dinner = when {
        planned -> Meal.Planned(Dishes.paneerTikka, Dishes.chapati)
        draft -> Meal.Drafted(Dishes.paneerTikka, Dishes.chapati)
        else -> Meal.Open
    }
    Box(Modifier.fillMaxSize()) {
        PlanScreen(
            dinner = Meal.Planned(Dishes.rajma),
            snack = dinner,
            snackAlpha = { if (draft && !planned) popped(progress(), 0.38f, 0.48f) else 1f },
        )
        StageTabBar(MainTab.Plan)
        // the suggest pill is pressed and folds away; the apply bar fades in, is pressed, then fades out
        SuggestPill(
            modifier = Modifier.align(Alignment.BottomEnd).padding(end = 14.dp, bottom = 92.dp),
            dip = { pressDip(progress(), 0.32f) },
            collapse = { eased(progress(), 0.36f, 0.44f) },
        )
        ApplyBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            alpha = { eased(progress(), 0.48f, 0.58f) - eased(progress(), 0.78f, 0.88f) },
            dip = { pressDip(progress(), 0.72f) },
        )
    }
}
