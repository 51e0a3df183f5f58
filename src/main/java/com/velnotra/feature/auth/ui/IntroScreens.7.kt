package com.velnotra.feature.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.auth.R
import com.velnotra.model.dishPainter

/** Intro picture: a row of dish rings above a dish Story card with a saved confirmation. */
@Composable
private fun StoriesPicture() {
    val colors = VelnoTraTheme.colors
    // The empty clearAndSetSemantics block drops every child's semantics, so screen readers skip
    // the whole picture, including the pill text.
    Column(
        modifier = Modifier.clearAndSetSemantics {},
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each name picks the dish image through dishPainter and also serves as its label. Only
        // the final entry is styled differently, so reordering changes which dish stands out.
        val chips = listOf("Paneer tikka", "Masala dosa", "Lemon rice", "Poha")
        Row(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            chips.forEachIndexed { index, name ->
                val isLast = index == chips.lastIndex
                // 64dp less 3dp padding on each side leaves 58dp inside the ring, so the 46dp
                // plate sits centred with 6dp to spare per side.
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .velnoTraSurface(
                            colors.accentSoft,
                            CircleShape,
                            ring = if (isLast) colors.backgroundDeep else colors.accentMarker,
                            ringWidth = 2.5.dp,
                        )
                        .padding(3.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Only the last ring shows its dish name.
                    DishPlate(dishPainter(name), name, size = 46.dp, showName = isLast)
                }
            }
        }

        // The dish Story card.
        Column(
            modifier = Modifier
                .size(250.dp, 270.dp)
                .velnoTraSurface(colors.storyGround, RoundedCornerShape(26.dp), lift = VelnoTraTheme.elevation.lift)
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The card's inner area is 222 by 242dp after 14dp padding. This 170dp plate plus the
            // 34dp pill use 204dp of that height, leaving 38dp for the gap.
            DishPlate(dishPainter("Paneer tikka"), "Paneer tikka", size = 170.dp)

            // The saved confirmation pill.
            Row(
                modifier = Modifier
                    .height(34.dp)
                    .velnoTraSurface(colors.surface, VelnoTraTheme.shapes.pill)
                    .padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                VelnoTraIcon(
                    VelnoTraIcons.check,
                    contentDescription = null,
                    tint = colors.proposal.accent,
                    size = 13.dp,
                    strokeWidth = 3f,
                )
                Text(
                    text = stringResource(R.string.intro_picture_saved),
                    style = VelnoTraTheme.typography.captionStrong,
                    color = colors.textPrimary,
                )
            }
        }
    }
}
