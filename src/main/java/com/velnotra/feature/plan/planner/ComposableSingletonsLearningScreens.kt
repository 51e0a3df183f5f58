/*
 * Provides Compose previews of the planner's learning and ready screens, each wrapped in the app
 * theme. It also stores a composable lambda in a value. That lambda draws a white section heading
 * above a body text in the Soft colour, both taken from string resources.
 */
package com.velnotra.feature.plan.planner

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.model.text.rawText

@Preview
@Composable
private fun PlannerLearningPreview() {
    VelnoTraTheme {
        // The state is fixed sample data built from literal text through rawText. In the week
        // list, Mon, Tue and Wed are lit (indices 0–2 satisfy i < 3), and only Wed, at index 2, is
        // flagged as today.
        PlannerLearningScreen(
            state = PlannerLearningUiState(
                percent = 65,
                flameScale = 0.83f,
                headline = rawText("Learning your kitchen"),
                started = rawText("12 Sep"),
                days = 18,
                meals = 26,
                toGo = rawText("12 more days · 14 more meals"),
                week = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
                    .mapIndexed { i, d -> WeekFlame(rawText(d), lit = i < 3, today = i == 2) },
                learned = listOf(
                    "Poha for breakfast",
                    "Rajma chawal on Sundays",
                    "12 different dishes",
                ),
            ),
            onBack = {},
        )
    }
}

@Preview
@Composable
private fun PlannerReadyPreview() {
    VelnoTraTheme {
        // Passes two literal numbers by position and empty lambdas for both callbacks, so taps do
        // nothing in the preview.
        PlannerReadyScreen(43, 31, {}, {})
    }
}

/** Heading and body of the explainer on how the planner learns. */
internal val LearningHowContent: @Composable () -> Unit = {
    Text(
        stringResource(R.string.plan_learning_how_title),
        style = VelnoTraTheme.typography.sectionHeading,
        color = Color.White,
    )
    Text(
        stringResource(R.string.plan_learning_how_body),
        modifier = Modifier.padding(top = 8.dp),
        style = VelnoTraTheme.typography.body,
        color = Soft,
    )
}
