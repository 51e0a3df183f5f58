package com.velnotra.feature.auth.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.meal.MealPicture
import com.velnotra.designsystem.component.meal.MealPill
import com.velnotra.designsystem.component.meal.mealPictureRaysRoom
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import com.velnotra.model.MealSlot
import com.velnotra.model.dishPainter
import com.velnotra.model.text.labelText
import com.velnotra.model.text.pluralTextResource
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// One entry per day of the sample week; true when that day already has a planned meal.
private val SampleWeekPlanned = listOf(false, false, false, false, false, false, false)

/**
 * Intro panel showing tonight's dish, the sample week and a button that names
 * how many days are still open. The whole panel is decorative for accessibility.
 */
@Composable
private fun PlanPicture() {
    val colors = VelnoTraTheme.colors
    // Counts the days without a meal, so with all seven entries false this is 7. It both picks the
    // plural form and fills the number in the button label.
    val openDays = SampleWeekPlanned.count { !it }
    // The empty block sets no replacement description, so none of the texts or the button inside
    // are exposed to accessibility services.
    VelnoTraPanel(modifier = Modifier.fillMaxWidth().clearAndSetSemantics {}) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            Eyebrow(
                stringResource(R.string.intro_kitchen_eyebrow),
                Modifier.padding(start = 4.dp),
                colors.accentText,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                val dish = stringResource(R.string.intro_kitchen_dish)
                // The null check on this painter drives both the top padding and the last argument
                // of MealPicture.
                val painter = dishPainter(dish)
                // Without a painter the picture draws its rays, which need room above it.
                MealPicture(
                    MealSlot.Dinner,
                    painter,
                    84.dp,
                    Modifier.padding(top = if (painter == null) mealPictureRaysRoom else 0.dp),
                    painter == null,
                )
                Spacer(Modifier.width(16.dp))
                // Weight 1f makes the text column take the width the picture, spacer and chevron
                // leave, which keeps the chevron at the row's end.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        MealPill(MealSlot.Dinner, MealSlot.Dinner.labelText.resolve())
                        // Kept to one line so it does not wrap beside the pill.
                        Text(
                            stringResource(R.string.intro_kitchen_tonight),
                            color = colors.textSecondary,
                            maxLines = 1,
                            style = VelnoTraTheme.typography.caption,
                        )
                    }
                    Text(
                        dish,
                        color = colors.textPrimary,
                        style = VelnoTraTheme.typography.dishDisplay,
                    )
                    Text(
                        textResource(
                            R.string.intro_kitchen_with,
                            stringResource(R.string.intro_kitchen_side_1),
                            stringResource(R.string.intro_kitchen_side_2),
                        ),
                        color = colors.textSecondary,
                        style = VelnoTraTheme.typography.body.copy(fontSize = 13.sp, lineHeight = 18.sp),
                    )
                }
                VelnoTraIcon(VelnoTraIcons.Chevron, null, Modifier, colors.accentText, 18.dp)
            }
            // A 1.dp high full-width box drawn as a hairline divider.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.hairline),
            )
            SampleWeek()
            // openDays is passed twice: once to choose the plural form and once as the format
            // argument.
            VelnoTraButton(
                pluralTextResource(R.plurals.intro_kitchen_plan_open, openDays, openDays),
                {},
                Modifier.fillMaxWidth(),
                ButtonStyle.Tint,
                ButtonSize.Medium,
                VelnoTraIcons.Plus,
            )
        }
    }
}

/**
 * One cell per day of the sample week, laid out in a single row.
 */
@Composable
private fun SampleWeek() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Read once outside the loop, so every cell gets the same fill.
        val fill = VelnoTraTheme.colors.elevatedSurface
        // Every cell has the same weight, so the seven cells split whatever width is left after
        // the six 6.dp gaps (36.dp in total) evenly.
        SampleWeekPlanned.forEach { planned ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp)
                    .clip(VelnoTraTheme.shapes.queueOrder)
                    .background(fill),
            )
        }
    }
}
