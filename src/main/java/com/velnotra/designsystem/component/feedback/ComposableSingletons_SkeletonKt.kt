/*
 * Builds loading placeholders from SkeletonLine and SkeletonBlock. Two lambdas compose shapes by
 * hand: a padded card with a header line over a circle and two text lines, and a centred tile with
 * a larger circle and two lines. A third lambda stacks the ready-made skeletons, and the last one
 * passes that stack to SkeletonGroup under a label. Gaps and circle sizes come from VelnoTraTheme,
 * and line heights are fixed in dp.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme

internal object ComposableSingletons_SkeletonKt {
    internal val `lambda-1` : @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(
                all = VelnoTraTheme.spacing.cardPadding,
            ),
            verticalArrangement = Arrangement.spacedBy(
                space = VelnoTraTheme.spacing.lg,
            ),
            horizontalAlignment = Alignment.Start,
        ) {
            SkeletonLine(
                width = 64.dp,
                height = 9.dp,
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SkeletonBlock(
                    modifier = Modifier.size(
                        size = VelnoTraTheme.sizes.plateTile,
                    ),
                    shape = CircleShape,
                )
                Spacer(
                    modifier = Modifier.width(
                        width = VelnoTraTheme.spacing.xl,
                    ),
                )
                // weight is available because this Column is a child of the Row; weight(1f) gives
                // it all the width left after the circle and the xl spacer.
                Column(
                    modifier = Modifier.weight(
                        weight = 1f,
                    ),
                    verticalArrangement = Arrangement.spacedBy(
                        space = VelnoTraTheme.spacing.sm,
                    ),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The wider, taller line comes first (0.75 at 18dp), then a 0.5 line at 11dp,
                    // giving a title-over-subtitle shape.
                    SkeletonLine(
                        fraction = 0.75f,
                        height = 18.dp,
                    )
                    SkeletonLine(
                        fraction = 0.5f,
                        height = 11.dp,
                    )
                }
            }
        }
    }

    /**
     * fillMaxWidth comes before padding, so the lg padding is taken inside the full width, and
     * CenterHorizontally centres each child in what remains.
     */
    internal val `lambda-3` : @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    all = VelnoTraTheme.spacing.lg,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(
                space = VelnoTraTheme.spacing.sm,
            ),
        ) {
            // Adding 20dp to plateTile makes this circle 20dp wider than the one in lambda-1 under
            // the same theme.
            SkeletonBlock(
                modifier = Modifier.size(
                    size = VelnoTraTheme.sizes.plateTile + 20.dp,
                ),
                shape = CircleShape,
            )
            // spacedBy(sm) also adds a gap on each side of this spacer, so the gap from the circle
            // to the first line is sm + xs + sm, while the two lines below it are only sm apart.
            Spacer(
                modifier = Modifier.height(
                    height = VelnoTraTheme.spacing.xs,
                ),
            )
            SkeletonLine(
                fraction = 0.8f,
                height = 13.dp,
            )
            SkeletonLine(
                fraction = 0.55f,
                height = 10.dp,
            )
        }
    }

    /**
     * Runs in the receiving column in this order, asking for one meal card and two tiles through
     * count.
     */
    internal val `lambda-4` : @Composable ColumnScope.() -> Unit = {
        SkeletonHero()
        SkeletonRows()
        SkeletonMealCards(
            count = 1,
        )
        SkeletonTiles(
            count = 2,
        )
    }

    internal val `lambda-5` : @Composable ColumnScope.() -> Unit = {
        SkeletonGroup(
            label = "Getting today's menu",
            content = `lambda-4`,
        )
    }
}
