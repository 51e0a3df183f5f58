/*
 * Holds composable content for the meal day components. The first lambda shows its String state as
 * a caption. The second draws a centered two-line label from the Triple and ignores its Long, so a
 * change in that Long alone changes nothing on screen. Both take their state as a parameter, so
 * the caller decides when it changes. The sample column builds seven day pills and passes them to
 * the strip and the other day components with fixed values and no-op remembered callbacks. The
 * pill rule index % 3 == 1 marks indices 1 and 4 (Tue and Fri) as Partial and the other five as
 * Full.
 */
package com.velnotra.designsystem.component.meal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign

import com.velnotra.designsystem.theme.VelnoTraTheme

/** Animated caption showing the current text state. */
internal val lambda447974330: @Composable AnimatedContentScope.(String) -> Unit =
    { targetState ->
        Text(
            text = targetState,
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.caption,
        )
    }

/** Animated two-line centered label built from the second and third parts of the state. */
internal val lambda2076363827: @Composable AnimatedContentScope.(Triple<Long, String, String>) -> Unit =
    { (_, number, name) ->
        Column(
            Modifier.fillMaxWidth().semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The number comes first, in the stronger caption style and primary colour; the Column
            // merges its children's semantics, so accessibility services read this text and the
            // name below as one node.
            Text(
                text = number,
                color = VelnoTraTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = VelnoTraTheme.typography.captionStrong,
            )
            // The name sits under the number in the plain caption style and secondary colour,
            // centered the same way so both lines line up across the full-width column.
            Text(
                text = name,
                color = VelnoTraTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = VelnoTraTheme.typography.caption,
            )
        }
    }

/** Preview content for the day components. */
internal val lambda1526180716: @Composable ColumnScope.() -> Unit =
    {
        val days = listOf(
            "Mon" to "14", "Tue" to "15", "Wed" to "16", "Thu" to "17", "Fri" to "18", "Sat" to "19", "Sun" to "20",
        ).mapIndexed { index, (name, num) ->
            DayPillUi(
                weekday = name,
                date = num,
                coverage =
                    if (index % 3 == 1) DayCoverage.Partial
                    else DayCoverage.Full,
                accessibleName = "$name $num September",
            )
        }
        DayStrip(
            days = days,
            selectedIndex = 1,
            onSelect = remember{{}},
        )
        PlanProgressLine(
            planned = 3,
            total = 4,
        )
        CollapsedSummaryCard(
            eyebrow = "Earlier today",
            text = "Breakfast · Masala dosa +2",
            dishDescription = "Masala dosa",
            actionLabel = "Show",
            onAction = remember{{}},
        )
        NextDayCard(
            title = "Wednesday",
            actionLabel = "Plan",
            onAction = remember{{}},
        )
        WeekNavigator(
            title = "This week",
            subtitle = "25 of 28 meals planned",
            onPrevious = remember{{}},
            onNext = remember{{}},
        )
        ProposalLink(
            text = "Or let VelnoTra suggest the rest of the day",
            onClick = remember{{}},
        )
    }
