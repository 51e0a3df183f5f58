/*
 * Builds sample progress indicators. Three RingLabel lambdas supply the centre text for three
 * ProgressRing calls, and a column-content lambda sets those rings side by side in a Row. Below
 * the row it adds StatRings with three stats, a LinearProgress, PageDots, a Spinner and a 1.dp Box
 * filled with the canvas colour. Each progress fraction matches the numbers in its
 * contentDescription, so the drawn amount and the accessibility text agree.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.meal.MealStat
import com.velnotra.designsystem.token.VelnoTraPalette

object ComposableSingletons_ProgressKt {
    internal val `lambda-1` : @Composable () -> Unit = { }

    /**
     * Centre text for the first ring, which shows the count remaining rather than the filled
     * fraction.
     */
    internal val `lambda-2` : @Composable () -> Unit = {
        RingLabel(
            value = "9",
            unit = "left",
        )
    }

    internal val `lambda-3` : @Composable () -> Unit = {
        RingLabel(
            value = "1/4",
            unit = "steps",
        )
    }

    internal val `lambda-4` : @Composable () -> Unit = {
        RingLabel(
            value = "11/28",
            unit = "meals",
        )
    }

    /**
     * The rings differ in size (default versus 120.dp), so CenterVertically lines their centres up
     * and spacedBy puts a fixed 16.dp gap between them.
     */
    internal val `lambda-5` : @Composable ColumnScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 0.5714286 is 12/21, where 12 is the total of 21 minus the 9 shown as left; the
            // fraction therefore tracks the part already used while the label shows the remainder.
            ProgressRing(
                progress = 0.5714286f,
                contentDescription = "9 left of 21",
                content = `lambda-2`,
            )
            // 0.25 is 1/4, which matches the one of four steps given in both the label and the
            // description.
            ProgressRing(
                progress = 0.25f,
                contentDescription = "1 of 4 steps done",
                ringSize = 120.dp,
                strokeWidth = 7.dp,
                content = `lambda-3`,
            )
            // 0.39285713 is 11/28; this is the only ring that sets RingTone.Proposal, while the
            // other two keep the default tone.
            ProgressRing(
                progress = 0.39285713f,
                contentDescription = "11 of 28 meals drawn",
                ringSize = 120.dp,
                strokeWidth = 7.dp,
                tone = RingTone.Proposal,
                content = `lambda-4`,
            )
        }
        StatRings(
            stats = listOf(
                MealStat(
                    value = "20",
                    unit = "min",
                    label = "Prep time",
                ),
                MealStat(
                    value = "50",
                    unit = "min",
                    label = "Cook time",
                ),
                MealStat(
                    value = "1:10",
                    unit = "hours",
                    label = "Total time",
                ),
            ),
        )
        LinearProgress(
            progress = 0.75f,
            contentDescription = "3 of 4 meals planned",
        )
        PageDots(
            count = 3,
            current = 1,
        )
        Spinner()
        Box(
            modifier = Modifier
                .size(1.dp)
                .background(
                    color = VelnoTraPalette.canvas,
                ),
        )
    }
}
