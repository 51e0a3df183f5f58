/*
 * Draws two full-screen pages on a dark ground: a scrolling page showing how far the planner has
 * learned, built entirely from a PlannerLearningUiState, and a centred page offering to suggest a
 * plan now or later. Neither page keeps state of its own apart from the scroll position; every
 * action goes back to the caller through the callbacks it passes. Text in the state is resolved to
 * strings while drawing. The day, meal, spoken-day and ready phrases come from learningDays,
 * learningMeals, weekFlameSpoken and readyBody. Both pages share Soft for secondary text.
 */
package com.velnotra.feature.plan.planner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.model.text.resolve

/** Secondary text on the planner's dark learning ground. */
internal val Soft = Color.White.copy(alpha = 0.72f)

/**
 * How far the planner has learned the family's kitchen: the flame, the days and meals so far, this
 * week's lit days and what it has learned. [onBack] leaves the screen.
 */
@Composable
fun PlannerLearningScreen(state: PlannerLearningUiState, onBack: () -> Unit) {
    // The theme's primary text colour is used as the dark ground, which is why all text here is
    // white or Soft. The background comes before statusBarsPadding so the colour also fills the
    // area behind the status bar. verticalScroll comes before padding so the padding scrolls with
    // the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(VelnoTraTheme.colors.textPrimary)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        RoundIconButton(
            icon = VelnoTraIcons.arrowLeft,
            contentDescription = stringResource(R.string.plan_learning_back),
            onClick = onBack,
        )
        Text(
            stringResource(R.string.plan_learning_header),
            style = VelnoTraTheme.typography.caption,
            color = Soft,
        )
        // Modifier.scale enlarges only the drawing, not the laid-out size. A flameScale above 1
        // therefore grows the flame without pushing the text below it down.
        VelnoTraIcon(
            icon = VelnoTraIcons.flame,
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterHorizontally).scale(state.flameScale),
            tint = VelnoTraTheme.colors.accent,
            size = 72.dp,
        )
        // The number is shown as it stands with a percent sign after it, with no locale
        // formatting; a percent of 40 shows as "40%".
        Text(
            "${state.percent}%",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = VelnoTraTheme.typography.sectionHeading,
            color = Color.White,
        )
        // Marked as a heading so screen readers can jump to it.
        Text(
            state.headline.resolve(),
            modifier = Modifier.semantics { heading() },
            style = VelnoTraTheme.typography.sectionHeading,
            color = Color.White,
        )
        Text(state.started.resolve(), style = VelnoTraTheme.typography.body, color = Soft)
        // Both counts share one line, joined with " · ", days first and meals second.
        Text(
            "${learningDays(state.days).resolve()} · ${learningMeals(state.meals).resolve()}",
            style = VelnoTraTheme.typography.body,
            color = Color.White,
        )
        Text(state.toGo.resolve(), style = VelnoTraTheme.typography.body, color = Soft)
        Text(stringResource(R.string.plan_learning_this_week), style = VelnoTraTheme.typography.caption, color = Soft)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // One column per entry in state.week, spread across the full width with SpaceBetween.
            // The number of columns is whatever the list holds.
            state.week.forEach { day ->
                val spoken = weekFlameSpoken(day).resolve()
                // The icon and label are merged into one node and given the spoken phrase as its
                // description, so a screen reader announces each day once. This is also why the
                // icon's own description is null.
                Column(
                    modifier = Modifier.semantics(mergeDescendants = true) { contentDescription = spoken },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // lit and today are independent. An unlit day is drawn at 30% opacity, and
                    // today is tinted with the accent colour whether or not it is lit.
                    VelnoTraIcon(
                        icon = VelnoTraIcons.flame,
                        contentDescription = null,
                        modifier = Modifier.alpha(if (day.lit) 1f else 0.3f),
                        tint = if (day.today) VelnoTraTheme.colors.accent else Color.White,
                    )
                    Text(day.label.resolve(), style = VelnoTraTheme.typography.caption, color = Soft)
                }
            }
        }
        // When nothing has been learned, the whole section is left out, caption included. The
        // entries are plain strings, shown without resolving.
        if (state.learned.isNotEmpty()) {
            Text(stringResource(R.string.plan_learning_learned), style = VelnoTraTheme.typography.caption, color = Soft)
            state.learned.forEach { Text(it, style = VelnoTraTheme.typography.body, color = Color.White) }
        }
        Spacer(Modifier.height(8.dp))
        // The explanation of how learning works sits at the end of the same scrolling column.
        LearningHowContent()
    }
}

/**
 * The planner has learned enough: how many [meals] and [days] it knows, with the choice to suggest
 * a plan now ([onSuggest]) or later ([onBuildLater]).
 */
@Composable
fun PlannerReadyScreen(meals: Int, days: Int, onSuggest: () -> Unit, onBuildLater: () -> Unit) {
    // spacedBy with CenterVertically keeps 16 dp between children and centres the whole group
    // vertically. This page has no scroll.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(VelnoTraTheme.colors.textPrimary)
            .statusBarsPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        VelnoTraIcon(
            icon = VelnoTraIcons.flame,
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            tint = VelnoTraTheme.colors.accent,
            size = 72.dp,
        )
        Text(stringResource(R.string.plan_ready_eyebrow), style = VelnoTraTheme.typography.caption, color = Soft)
        Text(
            stringResource(R.string.plan_ready_title),
            modifier = Modifier.semantics { heading() },
            style = VelnoTraTheme.typography.sectionHeading,
            color = Color.White,
        )
        // readyBody receives days before meals, the reverse of this function's parameter order.
        Text(readyBody(days, meals).resolve(), style = VelnoTraTheme.typography.body, color = Soft)
        VelnoTraButton(
            text = stringResource(R.string.plan_ready_suggest),
            onClick = onSuggest,
            modifier = Modifier.fillMaxWidth(),
        )
        // The Soft style makes "later" the lesser of the two full-width buttons.
        VelnoTraButton(
            text = stringResource(R.string.plan_ready_later),
            onClick = onBuildLater,
            modifier = Modifier.fillMaxWidth(),
            style = ButtonStyle.Soft,
        )
    }
}
