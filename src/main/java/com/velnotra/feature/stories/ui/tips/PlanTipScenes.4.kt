package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.dateText
import com.velnotra.model.text.resolve
import java.time.LocalDate

// Body of the plan screen: the meal plan header with the date and the optional family faces,
// the day and week switch, the week strip and the three meal slot cards.
@Composable
private fun PlanScreenHeader(
    date: LocalDate?,
    familyFaces: ((Int) -> Float)?,
    lunchMeal: Meal,
    lunchPress: () -> Float,
    typeProgress: () -> Float,
    dinnerMeal: Meal,
    dinnerProgress: () -> Float,
) {
    Row(verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(R.string.tip_scene_meal_plan).uppercase(), style = VelnoTraTheme.typography.eyebrow, color = VelnoTraTheme.colors.textSecondary)
            Spacer(Modifier.height(4.dp))
            // date must be non-null here despite the nullable parameter, because the !! throws
            // when it is null.
            Text(dateText(date!!, DateStyle.WeekdayCommaLineDayMonth).resolve(), style = VelnoTraTheme.typography.screenTitle, color = VelnoTraTheme.colors.textPrimary)
        }
        if (familyFaces != null) FamilyFaces(familyFaces, Modifier.padding(top = 4.dp).tipTarget("family"))
    }

    Spacer(Modifier.height(12.dp))
    // Day is always selected and taps do nothing, so the switch never changes.
    SegmentedControl(listOf(stringResource(R.string.tip_scene_day), stringResource(R.string.tip_scene_week)), 0, {})

    Spacer(Modifier.height(10.dp))
    WeekStrip(date)

    Spacer(Modifier.height(12.dp))
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Breakfast is fixed and ignores every parameter.
        SlotCard(MealSlot.Breakfast, Meal.Planned(Dishes.masalaDosa))
        SlotCard(
            MealSlot.Lunch, lunchMeal,
            Modifier.graphicsLayer { val s = lunchPress(); scaleX = s; scaleY = s },
            typeProgress,
        )
        SlotCard(
            MealSlot.Dinner, dinnerMeal,
            Modifier.graphicsLayer {
                // Reading the progress inside the layer block lets changes redraw only the layer
                // without recomposing the card. For example, p = 0.5 gives a scale of 0.97 and
                // alpha 0.5. Alpha is clamped to 0..1.
                val p = dinnerProgress()
                scaleX = lerp(0.94f, 1f, p); scaleY = lerp(0.94f, 1f, p); alpha = p.coerceIn(0f, 1f)
            },
        )
    }
}
