package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.BesideOrUnder
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.rememberWholeWordsWidth
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

/** A quiet trailing disclosure line. */
@Composable
fun Footnote(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The caption line height keeps wrapped footnote lines spaced like caption text.
    Text(
        text = text,
        style = VelnoTraTheme.typography.fine.copy(lineHeight = VelnoTraTheme.typography.caption.lineHeight),
        color = VelnoTraTheme.colors.textTertiary,
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs,
            ),
    )
}

/**
 * A left-aligned section count: [text] in the caption style and the secondary text colour,
 * with optional [trailing] content.
 */
@Composable
fun CountLine(
    text: String,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null,
) {
    // Only the start is inset, unlike Footnote and DayDivider, so trailing content can reach the
    // row's end edge.
    val lineModifier = modifier
        .fillMaxWidth()
        .padding(
            start = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs,
        )
    // The same style feeds both the width measurement and the drawn text; if they differed, the
    // measured width would not match what is rendered.
    val style = VelnoTraTheme.typography.caption
    // With no trailing content there is nothing to place beside or under the text, so a plain row
    // is used and the whole-word width measurement is skipped.
    if (trailing == null) {
        Row(
            modifier = lineModifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight makes the text take the full row width and wrap inside it.
            Text(
                text = text,
                style = style,
                color = VelnoTraTheme.colors.textSecondary,
                modifier = Modifier.weight(1f),
            )
        }
    } else {
        // Measured, bounded switch — see [BesideOrUnder].
        BesideOrUnder(
            besideMinWidth = rememberWholeWordsWidth(text, style),
            modifier = lineModifier,
            endAligned = true,
            besideContent = {
                Text(
                    text = text,
                    style = style,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            },
            content = trailing,
        )
    }
}

/**
 * A day divider between dated rows: a metadata [Eyebrow] followed by a quiet hairline
 * that fills the rest of the row. [label] is the accessible content.
 */
@Composable
fun DayDivider(
    label: String,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Eyebrow(
            text = label,
            color = colors.textSecondary,
        )
        // The extra 1.dp is part of the gap before the hairline.
        Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.sm + 1.dp))
        // The hairline takes the remaining row width.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .velnoTraSurface(
                    color = colors.backgroundDeep.copy(alpha = 0.6f),
                    shape = CircleShape,
                ),
        )
    }
}
