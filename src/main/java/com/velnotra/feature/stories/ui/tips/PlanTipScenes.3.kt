package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.shell.MainTab
import java.time.LocalDate

@Composable
private fun EveryoneScene(progress: () -> Float) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val lunch = Meal.Planned(Dishes.rajma)
        val dinner = Meal.Planned(Dishes.paneerTikka, Dishes.chapati)
        // Keyed on progress so a new progress lambda yields a new scale function instead of
        // reading the old one.
        val dishScale =
            remember(progress) {
                { i: Int -> popped(progress(), 0.08f + i * 0.06f, 0.18f + i * 0.06f) }
            }
        val tokenFade = remember(progress) { { eased(progress(), start = 0.36f, end = 0.48f) } }
        PlanScreen(
            lunch = lunch,
            dinner = dinner,
            dishScale = dishScale,
            offset = tokenFade,
        )
        // Declared after PlanScreen so the Box draws the tab bar on top of it.
        StageTabBar(MainTab.Plan)
    }
}

@Composable
fun PlanScreen(
    lunch: Meal,
    dinner: Meal,
    modifier: Modifier = Modifier,
    progress: () -> Float = remember { { 1f } },
    fade: () -> Float = remember { { 1f } },
    dishScale: ((Int) -> Float)? = null,
    offset: (() -> Float)? = null,
) {
    val today = LocalDate.now()
    ScreenColumn(modifier = modifier) {
        SectionHeader(
            title = "want to reuse a meal?",
            modifier =
                planScrollItem(
                    Unit,
                    progress = progress,
                    fade = fade,
                    index = 0,
                ),
        )
        ReuseTokenStrip(
            count = 3,
            modifier =
                planScrollItem(
                    0,
                    progress = progress,
                    fade = fade,
                    index = 1,
                ),
            dishScale = dishScale,
            offset = offset,
        )
        // Last item at index 2 pads by the tab-bar height so the strip can clear the bar.
        Spacer(
            modifier =
                planScrollItem(
                        Unit,
                        progress = progress,
                        fade = fade,
                        index = 2,
                    ).height(
                    MainTabBarClearance,
                ),
        )
    }
}
