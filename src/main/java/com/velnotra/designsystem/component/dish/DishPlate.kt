package com.velnotra.designsystem.component.dish

import androidx.compose.foundation.Image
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.designsystem.token.ShadowSpec

/** Shadow diameter as a share of the plate size. */
private const val PLATE_FILL = 0.84f

/**
 * Dish hero. Draws [painter] with a fit-scaled `Image` in a square of [size];
 * when [painter] is `null` it shows a [DishPlaceholder] instead. [shadow]
 * defaults to the theme's plate elevation scaled to [size].
 * [contentDescription] labels the plate for accessibility; without it the
 * plate is cleared from semantics. [dimmed] lowers alpha and desaturates the
 * art; a dimmed plate drops its shadow entirely.
 */
@Composable
fun DishPlate(
    painter: Painter?,
    dishName: String? = null,
    modifier: Modifier = Modifier,
    size: Dp = VelnoTraTheme.sizes.plateRow,
    dimmed: Boolean = false,
    contentDescription: String? = null,
    shadow: ShadowSpec? = null,
) {
    // The default shadow scales with the plate: for a 100.dp plate the two copied values are 7.dp
    // and (13.dp × 2) = 26.dp. A caller-supplied shadow is used unchanged.
    val drawnShadow = shadow ?: VelnoTraTheme.elevation.plate.copy(
        size * 0.07f,
        (size * 0.13f) * 2,
    )
    // With no description, the plate's semantics are cleared, which also hides anything its
    // children would report. A description is merged without clearing.
    val a11y = if (contentDescription != null) {
        modifier.size(size).semantics { this.contentDescription = contentDescription }
    } else {
        modifier.size(size).clearAndSetSemantics { }
    }
    // Alpha applies to the whole box, so a dimmed plate fades its art and placeholder together at
    // 0.5.
    Box(
        modifier = a11y.alpha(if (dimmed) 0.5f else 1f),
        contentAlignment = Alignment.Center,
    ) {
        if (painter != null) {
            // The shadow is emitted before the image, so the Box stacks it underneath the art.
            PlateShadow(size, drawnShadow.takeIf { !dimmed })
            val dimFilter = if (dimmed) {
                // Saturation 0.75 keeps three quarters of the colour intensity, on top of the 0.5
                // alpha.
                ColorFilter.colorMatrix(
                    ColorMatrix().apply { setToSaturation(0.75f) },
                )
            } else {
                null
            }
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(size),
                contentScale = ContentScale.Fit,
                colorFilter = dimFilter,
            )
        } else {
            // The placeholder receives the same shadow rule, so dimming removes it here too.
            DishPlaceholder(size, spec = drawnShadow.takeIf { !dimmed })
        }
    }
}

/** Empty-plate placeholder: the empty plate art with a fork-and-spoon icon on top. */
@Composable
fun DishPlaceholder(
    size: Dp,
    modifier: Modifier = Modifier,
    spec: ShadowSpec? = null,
) = Box(
    modifier = modifier.size(size).clearAndSetSemantics { },
    contentAlignment = Alignment.Center,
) {
    PlateShadow(size, spec)
    Image(
        painter = painterResource(R.drawable.plate_empty),
        contentDescription = null,
        modifier = Modifier.size(size),
        contentScale = ContentScale.Fit,
    )
    // The icon scales with the plate: a 100.dp plate gets a 34.dp icon.
    VelnoTraIcon(
        icon = VelnoTraIcons.forkSpoon,
        contentDescription = null,
        tint = VelnoTraTheme.colors.textSecondary,
        size = size * 0.34f,
        strokeWidth = 1.5f,
    )
}

/**
 * Circular shadow beneath the plate art, [PLATE_FILL] of [size] across.
 * A `null` [spec] draws nothing.
 */
@Composable
private fun PlateShadow(size: Dp, spec: ShadowSpec?) {
    if (spec == null) return
    val shape = CircleShape
    // At PLATE_FILL 0.84, a 100.dp plate gets an 84.dp circle, centred by the parent's alignment.
    Box(
        modifier = Modifier
            .size(size * PLATE_FILL)
            .velnoTraShadow(spec, shape),
    )
}

@VelnoTraPreviews
@Composable
private fun PlatePreview() {
    PreviewSurface {
        Row(
            modifier = Modifier.padding(24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            DishPlate(painter = null, dishName = "")
            DishPlate(painter = null, dishName = "", dimmed = true)
        }
    }
}

/**
 * Decorative typographic stand-in for a dish: the first letter or digit of
 * [name], upper-cased, in the accent text color. [tinted] paints the
 * `accentTint` ground behind it.
 */
@Composable
fun DishInitialTile(
    name: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 64.sp,
    tinted: Boolean = true,
) {
    val colors = VelnoTraTheme.colors
    val ground = if (tinted) modifier.background(colors.accentTint) else modifier
    Box(
        modifier = ground.clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        // A blank or symbol-only name yields an empty string, so the tile shows only its ground.
        // `uppercase()` returns a String and can produce more than one character.
        val initial = name.trim()
            .firstOrNull { it.isLetterOrDigit() }
            ?.uppercase()
            .orEmpty()
        // Setting line height to the font size keeps the glyph box tight inside the tile.
        Text(
            text = initial,
            color = colors.accentText.copy(alpha = 0.75f),
            style = VelnoTraTheme.typography.recipeTitle.copy(fontSize = fontSize, lineHeight = fontSize),
        )
    }
}
