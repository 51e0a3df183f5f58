/*
 * Keeps ready-made composable lambdas as vals of one object, so each one is built once and reused.
 * Four of them show AddDishScreen for PlanSamples.today with the pick, common, edit and newDish
 * states from AddDishSamples. The fifth draws a loading placeholder inside a ColumnScope. It lays
 * out rows of grey shapes using theme spacing and sizes, with a divider above each row.
 */
package com.velnotra.feature.plan.add

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.feedback.SkeletonBlock
import com.velnotra.designsystem.component.feedback.SkeletonLine
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.day.PlanSamples

object ComposableSingletonsAddDishSheetKt {
    /**
     * The pick sample, drawn on the shared today plan.
     */
    internal val `lambda$-1261635600`: @Composable () -> Unit = { AddDishScreen(PlanSamples.today, AddDishSamples.pick) }

    internal val `lambda$-1777192262`: @Composable () -> Unit = { AddDishScreen(PlanSamples.today, AddDishSamples.common) }

    internal val `lambda$-252557415`: @Composable () -> Unit = { AddDishScreen(PlanSamples.today, AddDishSamples.edit) }

    internal val `lambda$1802177335`: @Composable () -> Unit = { AddDishScreen(PlanSamples.today, AddDishSamples.newDish) }

    // Six placeholder dish rows: plate circle, two text lines and a round action.
    internal val `lambda$1680887915`: @Composable ColumnScope.() -> Unit = {
        repeat(6) { index ->
            VelnoTraDivider()
            // The row fills the width and takes the theme gutter as side padding and md as top and
            // bottom padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.md),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The leading circle is sized by the theme's plateRow size.
                SkeletonBlock(Modifier.size(VelnoTraTheme.sizes.plateRow), CircleShape)
                Spacer(Modifier.width(VelnoTraTheme.spacing.lg))
                // weight(1f) gives the text column all the width left over, which pushes the
                // trailing circle to the row's end.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The first line's width alternates: rows 0, 2 and 4 use 0.7 and rows 1, 3 and
                    // 5 use 0.5, so the list does not look uniform.
                    SkeletonLine(fraction = if (index % 2 == 0) 0.7f else 0.5f, height = 14.dp)
                    SkeletonLine(fraction = 0.4f, height = 10.dp)
                }
                // This spacer matches the one after the plate and keeps the text apart from the
                // trailing circle.
                Spacer(Modifier.width(VelnoTraTheme.spacing.lg))
                // The trailing circle has a fixed 34.dp size, not a theme size.
                SkeletonBlock(Modifier.size(34.dp), CircleShape)
            }
        }
    }
}
