package com.velnotra.feature.discover.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R

/**
 * The count is passed twice: once to pick the plural form and once as the format argument, so 1
 * selects the singular text and 5 selects the plural text with 5 filled in.
 */
@Composable
private fun recipeCount(count: Int): String =
    pluralStringResource(R.plurals.hit_recipe_count, count, count)

/** A section label, shown uppercase and marked as a heading. */
@Composable
fun GroupLabel(text: String, modifier: Modifier = Modifier) {
    // uppercase() in Kotlin ignores the device locale, so every language uppercases the same way.
    Text(
        text = text.uppercase(),
        style = VelnoTraTheme.typography.eyebrow,
        color = VelnoTraTheme.colors.textTertiary,
        modifier = modifier
            .padding(horizontal = VelnoTraTheme.spacing.gutter)
            .padding(top = VelnoTraTheme.spacing.lg, bottom = VelnoTraTheme.spacing.xs)
            .semantics { heading() },
    )
}

/** A view count with an eye glyph on a translucent pill. */
@Composable
fun ViewsBadge(count: String, modifier: Modifier = Modifier) {
    // Background comes after clip so the fill takes the pill shape; padding comes after background
    // so the fill also covers the padding.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(VelnoTraTheme.colors.surface.copy(alpha = 0.92f))
            // Hidden from accessibility services.
            .clearAndSetSemantics { }
            .padding(
                horizontal = VelnoTraTheme.spacing.sm,
                vertical = VelnoTraTheme.spacing.xxs,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
    ) {
        // No description is needed because the row's semantics are cleared.
        VelnoTraIcon(
            VelnoTraIcons.eye,
            contentDescription = null,
            tint = VelnoTraTheme.colors.textSecondary,
            size = 12.dp,
        )
        // The count is shown exactly as passed, with no formatting here.
        Text(
            text = count,
            style = VelnoTraTheme.typography.caption,
            color = VelnoTraTheme.colors.textPrimary,
        )
    }
}

/** A small play mark for video cards. */
@Composable
fun VideoBadge(modifier: Modifier = Modifier) {
    // Decorative; hidden from accessibility services.
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(CircleShape)
            .background(VelnoTraTheme.colors.surface.copy(alpha = 0.92f))
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        VelnoTraIcon(
            VelnoTraIcons.playFilled,
            contentDescription = null,
            tint = VelnoTraTheme.colors.accentText,
            size = 14.dp,
        )
    }
}
