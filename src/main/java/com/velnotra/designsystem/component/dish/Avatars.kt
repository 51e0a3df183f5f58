/*
 * Draws circular avatars and badges on the theme's velnoTraSurface, taking colors, sizes and
 * shadows from VelnoTraTheme during composition. MonogramAvatar shows either a cropped photo or
 * the first letter of a name. PendingAvatar uses the same letter sizing on a soft surface with a
 * dashed outline. InitialBadge is a 24dp MonogramAvatar, and IconBadge turns a tone into a
 * background, an icon tint and an optional border.
 */
package com.velnotra.designsystem.component.dish

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.designsystem.theme.velnoTraSurface

@Composable
fun MonogramAvatar(
    name: String,
    modifier: Modifier = Modifier,
    size: Dp = VelnoTraTheme.sizes.avatar,
    elevation: Dp = 0.dp,
    contentDescription: String? = null,
    painter: Painter? = null,
) {
    val colors = VelnoTraTheme.colors
    val monogram = VelnoTraTheme.typography.monogram
    // One elevation value controls three things. Any positive value adds the card shadow and a
    // surface-colored ring of that width, while 0dp gives no shadow and a null border color.
    val baseModifier = modifier
        .size(size)
        .velnoTraSurface(
            color = colors.accentSoft,
            shape = CircleShape,
            shadow = if (elevation > 0.dp) VelnoTraTheme.elevation.card else null,
            borderColor = if (elevation > 0.dp) colors.surface else null,
            borderWidth = elevation,
        )
    // With a description, the Box exposes it to accessibility. Without one, clearAndSetSemantics
    // hides the whole avatar, including the letter Text inside it.
    val semantics = if (contentDescription != null) {
        baseModifier.semantics { this.contentDescription = contentDescription }
    } else {
        baseModifier.clearAndSetSemantics { }
    }

    Box(
        modifier = semantics,
        contentAlignment = Alignment.Center,
    ) {
        if (painter != null) {
            // Padding by elevation keeps the photo inside the ring that velnoTraSurface draws, and
            // the clip then crops the photo to a circle.
            Image(
                painter = painter,
                // Photo is decorative beside the semantic label on the outer container.
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(elevation)
                    .clip(CircleShape),
            )
        } else {
            // Trimming before take(1) skips leading spaces, so " ana" gives "A". An empty or blank
            // name yields an empty string, and the Text then shows nothing.
            val letter = name.trim().take(1).uppercase()
            // Text size follows the diameter: with a 40dp avatar the font is 17.6sp on a 20sp line
            // height.
            Text(
                text = letter,
                style = monogram.copy(
                    fontSize = (size.value * 0.44f).sp,
                    lineHeight = (size.value * 0.50f).sp,
                ),
                color = colors.accentText,
            )
        }
    }
}

@Composable
fun PendingAvatar(
    name: String,
    modifier: Modifier = Modifier,
    size: Dp = VelnoTraTheme.sizes.avatar,
) {
    val colors = VelnoTraTheme.colors
    val monogram = VelnoTraTheme.typography.monogram
    // The pending look has no photo, elevation or description option, and its semantics are always
    // cleared.
    Box(
        modifier = modifier
            .size(size)
            .velnoTraSurface(color = colors.surfaceSoft, shape = CircleShape)
            .dashedBorder(colors.backgroundDeep, CircleShape)
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        val letter = name.trim().take(1).uppercase()
        Text(
            text = letter,
            style = monogram.copy(
                fontSize = (size.value * 0.44f).sp,
                lineHeight = (size.value * 0.50f).sp,
            ),
            color = colors.textSecondary,
        )
    }
}

/**
 * InitialBadge passes no description or painter, so it always shows a letter and is hidden from
 * accessibility.
 */
@Composable
fun InitialBadge(
    name: String,
    modifier: Modifier = Modifier,
) = MonogramAvatar(name = name, modifier = modifier, size = 24.dp)

@Composable
fun IconBadge(
    icon: VelnoTraIconSpec,
    modifier: Modifier = Modifier,
    size: Dp = VelnoTraTheme.sizes.iconBadge,
    tone: IconBadgeTone = IconBadgeTone.Tint,
) {
    val colors = VelnoTraTheme.colors
    // Each tone resolves to a background, an icon color and a border color. A null border means
    // velnoTraSurface gets no border color.
    val (background, iconColor, border) = when (tone) {
        IconBadgeTone.Tint -> Triple(colors.accentTint, colors.accent, colors.accentSoft)
        IconBadgeTone.White -> Triple(colors.surface, colors.accent, null)
        IconBadgeTone.Soft -> Triple(colors.surfaceSoft, colors.textSecondary, colors.hairline)
        IconBadgeTone.Proposal -> Triple(colors.surface, colors.proposal.accent, null)
        IconBadgeTone.Dashed -> Triple(colors.surfaceSoft, colors.textSecondary, null)
        IconBadgeTone.Danger -> Triple(colors.dangerTint, colors.danger, null)
    }

    var root = modifier
        .size(size)
        .velnoTraSurface(
            color = background,
            shape = CircleShape,
            shadow = when (tone) {
                // Only the White and Proposal tones get the soft shadow. Every other tone draws
                // flat.
                IconBadgeTone.White,
                IconBadgeTone.Proposal -> VelnoTraTheme.elevation.soft
                else -> null
            },
            borderColor = border,
        )
    // The Dashed tone gets no solid border from the triple and adds the dashed outline used by
    // PendingAvatar instead.
    if (tone == IconBadgeTone.Dashed) {
        root = root.dashedBorder(colors.backgroundDeep, CircleShape)
    }

    Box(
        modifier = root,
        contentAlignment = Alignment.Center,
    ) {
        // The icon is drawn at 45% of the badge size, so a 32dp badge holds a 14.4dp icon. The
        // icon has no description of its own.
        VelnoTraIcon(icon = icon, contentDescription = null, size = size * 0.45f, tint = iconColor)
    }
}

@VelnoTraPreviews
@Composable
private fun AvatarPreview() = PreviewSurface {
}
