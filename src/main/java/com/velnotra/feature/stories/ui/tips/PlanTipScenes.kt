package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.shell.MainTab

/**
 * planScene matches steps by these values; any other step, including negative ones, falls through
 * to the family scene.
 */
private const val STEP_OPEN = 0

private const val STEP_TAP = 1

private const val STEP_FIND = 2

private const val STEP_SUGGEST = 3

/** Builds the scripted scene for the given step of the Plan tip. */
fun planScene(step: Int): TipScene = when (step) {
    STEP_OPEN -> TipScene(
        TipScript(
            listOf(Glide(0.12f, 0.32f, "tab-plan", fromY = 0.42f)),
            listOf(0.36f),
            0.08f..0.52f,
            listOf(Spot(0.14f, 0.44f, "tab-plan", 2.dp, 28.dp)),
            0.37f,
            0.56f,
        ),
    ) { progress -> OpenPlanScene(progress) }

    STEP_TAP -> TipScene(
        TipScript(
            listOf(Glide(0.12f, 0.32f, "add-lunch")),
            listOf(0.36f),
            0.06f..0.46f,
            listOf(Spot(0.1f, 0.52f, "add-lunch", 4.dp, 16.dp)),
            0.37f,
            0.6f,
        ),
    ) { progress -> TapEmptyScene(progress) }

    STEP_FIND -> TipScene(
        TipScript(
            listOf(
                Glide(0.28f, 0.4f, "rajma-add"),
                Glide(0.5f, 0.62f, "submit"),
            ),
            listOf(0.44f, 0.66f),
            0.26f..0.71f,
            listOf(
                Spot(0.3f, 0.5f, "rajma-row", 0.dp, 0.dp),
                Spot(0.52f, 0.7f, "submit", 4.dp, 30.dp),
                Spot(0.84f, 1.5f, "card-lunch", 2.dp, 24.dp),
            ),
            0.45f,
            0.9f,
        ),
    ) { progress -> FindRajmaScene(progress) }

    STEP_SUGGEST -> TipScene(
        TipScript(
            listOf(
                Glide(0.1f, 0.28f, "suggest"),
                Glide(0.56f, 0.68f, "apply"),
            ),
            listOf(0.32f, 0.72f),
            0.06f..0.78f,
            listOf(
                Spot(0.08f, 0.36f, "suggest", 2.dp, 26.dp),
                Spot(0.4f, 0.56f, "card-dinner", 2.dp, 24.dp),
                Spot(0.56f, 0.76f, "apply", 4.dp, 30.dp),
            ),
            0.5f,
            0.88f,
        ),
    ) { progress -> SuggestScene(progress) }

    else -> TipScene(
        TipScript(
            spots = listOf(
                Spot(0.1f, 0.32f, "family", 4.dp, 22.dp),
                Spot(0.46f, 1.5f, "suggestion", 3.dp, 18.dp),
            ),
            captionStart = 0.5f,
            captionEnd = 0.52f,
        ),
    ) { progress -> FamilyScene(progress) }
}

/** Home fades out into the Plan screen while the tab bar switches over to Plan. */
@Composable
internal fun OpenPlanScene(progress: () -> Float) {
    // derivedStateOf recomposes only when the tab selection flips, not on every progress change.
    // The switch at 0.38 lands just before both fades begin at 0.4.
    val selected by remember {
        derivedStateOf { progress() >= 0.38f }
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Alpha is read inside graphicsLayer, so progress changes redraw the layer without
        // recomposing the screen.
        PlanScreen(
            dinnerChoice = Meal.Open,
            lunchChoice = Meal.Open,
            modifier = Modifier.graphicsLayer { alpha = eased(progress(), 0.4f, 0.56f) },
        )

        // Drawn above PlanScreen and gone by 0.52, while Plan keeps fading in until 0.56. Both
        // fade together from 0.4, so neither screen pops.
        HomeScreen(Modifier.graphicsLayer { alpha = 1f - eased(progress(), 0.4f, 0.52f) })

        // Declared last so the tab bar draws on top of both fading screens.
        StageTabBar(
            if (selected) MainTab.Plan else MainTab.Home,
        )
    }
}

@Composable
internal fun TapEmptyScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        PlanScreen(
            dinnerChoice = Meal.Open,
            lunchChoice = Meal.Open,
            tipPressProgress = { pressDip(progress(), at = 0.36f) },
        )

        StageTabBar(MainTab.Plan)

        // The sheet rises from 0.44 to 0.6, after the press dip at 0.36.
        val addLunch: () -> Float = { eased(progress(), 0.44f, 0.6f) }
        AddSheet(
            addLunch,
            { 0 },
            { 0f },
            { false },
        )
    }
}
