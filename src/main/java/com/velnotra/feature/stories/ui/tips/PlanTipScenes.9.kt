package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import java.time.LocalDate
import java.util.Locale

/**
 * Draws a dimming scrim and a bottom sheet, both driven by the passed-in lambdas. Progress lambdas
 * are read inside graphicsLayer, so each frame only redraws and doesn't recompose.
 */
@Composable
private fun BoxScope.AddSheet(
    sheetProgress: () -> Float,
    typedCount: () -> Int,
    resultsProgress: () -> Float,
    rajmaSelected: () -> Boolean,
) {
    val colors = VelnoTraTheme.colors
    // derivedStateOf recomposes only when the count or flag actually changes, not on every frame
    // of the animation feeding them.
    val typed by remember { derivedStateOf { typedCount() } }
    val selected by remember { derivedStateOf { rajmaSelected() } }
    // The query appears one character at a time as typing progresses.
    val query = stringResource(R.string.tip_scene_typed).take(typed)
    val lunch = MealSlot.Lunch.labelText.resolve()

    // The scrim fades in with the sheet. Progress is clamped so overshoot never pushes alpha
    // outside 0..1.
    Box(
        Modifier
            .matchParentSize()
            .graphicsLayer { alpha = sheetProgress().coerceIn(0f, 1f) }
            .background(colors.textPrimary.copy(alpha = 0.32f)),
    )
    Column(
        Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .height(452.dp)
            // Slides the sheet up from below its own height as the progress reaches 1.
            .graphicsLayer { translationY = (1f - sheetProgress().coerceIn(0f, 1f)) * size.height }
            .velnoTraSurface(colors.surface, VelnoTraTheme.shapes.sheet, VelnoTraTheme.elevation.sheet)
            .padding(top = 10.dp),
    ) {
        Box(
            Modifier
                .align(Alignment.CenterHorizontally)
                .size(36.dp, 4.dp)
                .background(colors.hairline, CircleShape),
        )
        Column(Modifier.padding(start = 18.dp, top = 14.dp, end = 18.dp)) {
            Text(
                textResource(R.string.tip_scene_add_to, lunch),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.sheetTitle,
            )
            // Recomputed on each recomposition, so it always shows the device's current day.
            Text(
                dateText(LocalDate.now(), DateStyle.WeekdayCommaDayMonth).resolve(),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
            Spacer(Modifier.height(12.dp))
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(colors.surfaceSoft, CircleShape)
                    .border(1.dp, if (typed > 0) colors.accent else colors.hairline, CircleShape)
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                VelnoTraIcon(VelnoTraIcons.Search, null, tint = colors.textSecondary, size = 18.dp)
                Spacer(Modifier.width(10.dp))
                // The placeholder shows only while nothing is typed. After that, the query and a
                // cursor replace it.
                if (typed == 0) {
                    Text(
                        stringResource(R.string.tip_scene_search_hint),
                        color = colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = VelnoTraTheme.typography.body,
                    )
                } else {
                    Text(query, color = colors.textPrimary, style = VelnoTraTheme.typography.body)
                    // Text cursor after the typed query.
                    Box(
                        Modifier
                            .padding(start = 1.dp)
                            .size(1.5.dp, 18.dp)
                            .background(colors.accent),
                    )
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        // weight(1f) gives the results whatever height of the sheet remains between the search
        // field and the buttons.
        Column(
            Modifier
                .weight(1f)
                .graphicsLayer {
                    alpha = resultsProgress()
                    // For example, at progress 0.5 the results are half transparent and sit 6dp
                    // below their final place.
                    translationY = (1f - resultsProgress()) * 12.dp.toPx()
                },
        ) {
            ResultRow(Dishes.Rajma, selected, Modifier.tipTarget("rajma-row"))
            Text(
                stringResource(R.string.tip_scene_common_dishes).uppercase(Locale.ROOT),
                Modifier.padding(start = 18.dp, top = 12.dp, bottom = 4.dp),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.eyebrow,
            )
            ResultRow(R.string.tip_scene_dish_raj_kachori, false, highlighted = true)
        }
        Row(
            Modifier.padding(start = 18.dp, end = 18.dp, bottom = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Both buttons have empty click handlers, so tapping them does nothing in this scene.
            VelnoTraButton(
                stringResource(R.string.tip_scene_cancel),
                {},
                Modifier.weight(1f),
                ButtonStyle.Outline,
                ButtonSize.Large,
            )
            VelnoTraButton(
                stringResource(R.string.tip_scene_submit),
                {},
                Modifier.weight(1.7f).tipTarget("submit"),
            )
        }
    }
}
