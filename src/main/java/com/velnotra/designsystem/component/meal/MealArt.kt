package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.MealSlot

// Meal slot artwork. Each slot has a small palette (ground / ink / ray) used
// by the pill and the rays drawn above the picture.

internal val MealSlot.tint: MealTint
    get() = when (this) {
        MealSlot.Breakfast -> MealTint(Color(0xFFFDF0CC), Color(0xFF6B4A12), Color(0xFFF2BE3C))
        MealSlot.Lunch -> MealTint(Color(0xFFDCEBFB), Color(0xFF1F4E80), Color(0xFF7FB2EE))
        MealSlot.Snacks -> MealTint(Color(0xFFECE1F8), Color(0xFF4E2F72), Color(0xFFB08CE6))
        MealSlot.Dinner -> MealTint(Color(0xFFFCE3DA), Color(0xFF5A3328), Color(0xFFF08A6C))
    }

// Scale applied to the fallback art so it fills the clipped circle.
private const val ART_ZOOM = 1.06f

// Height of the rays strip drawn above the picture.
private val RAYS_HEIGHT = 16.dp

// The slot's bundled artwork, used when no painter is supplied.
internal val MealSlot.art: Int
    get() = when (this) {
        // No else branch, so adding a MealSlot fails to compile until it gets its own art and
        // tint.
        MealSlot.Breakfast -> R.drawable.meal_art_breakfast
        MealSlot.Lunch -> R.drawable.meal_art_lunch
        MealSlot.Snacks -> R.drawable.meal_art_snacks
        MealSlot.Dinner -> R.drawable.meal_art_dinner
    }

// A capsule holding the slot's icon and a one-line label, in the slot's tint
// (ground fill, ink glyph and text).
@Composable
fun MealPill(
    slot: MealSlot,
    label: String,
    modifier: Modifier = Modifier,
) {
    val tint = slot.tint
    Row(
        modifier = modifier
            .height(26.dp)
            .background(tint.ground, CircleShape)
            .padding(start = 9.dp, end = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative; the label carries the meaning.
        VelnoTraIcon(slot.icon, contentDescription = null, size = 14.dp, tint = tint.ink)
        Text(label, style = VelnoTraTheme.typography.captionStrong, color = tint.ink, maxLines = 1)
    }
}

// The meal picture: the supplied painter, or the slot's artwork in a shadowed
// circle, optionally with rays above it.
@Composable
fun MealPicture(
    slot: MealSlot,
    painter: Painter?,
    size: Dp,
    modifier: Modifier = Modifier,
    showRays: Boolean = false,
) {
    // BottomCenter keeps the picture anchored to the bottom edge when the Box is taller than the
    // picture.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomCenter,
    ) {
        // A supplied painter gets no shadow, circle clip or zoom; only the fallback art is styled.
        if (painter != null) {
            // Supplied images are drawn as they are, fitted to the size.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .size(size),
                contentScale = ContentScale.Fit,
            )
        } else {
            // Fallback: the slot's artwork, cropped into a shadowed circle.
            Image(
                painter = painterResource(slot.art),
                contentDescription = null,
                modifier = Modifier
                    .size(size)
                    .shadow(
                        8.dp,
                        CircleShape,
                        ambientColor = VelnoTraTheme.colors.shadow,
                        spotColor = VelnoTraTheme.colors.shadow,
                    )
                    .clip(CircleShape)
                    .graphicsLayer {
                        // The scale comes after the clip in the chain, so the art is enlarged but
                        // still cut to the unscaled circle. For example, a 64dp picture draws
                        // about 67.8dp of art inside a 64dp circle.
                        scaleX = ART_ZOOM
                        scaleY = ART_ZOOM
                    },
                contentScale = ContentScale.Crop,
            )
        }
        // Rays sit above the picture, outside its bounds, with a 4dp gap.
        if (showRays) {
            // The rays are aligned to the top and then shifted up by RAYS_HEIGHT + 4dp, so they
            // draw outside the Box bounds. Callers must reserve mealPictureRaysRoom above the
            // picture, or the rays overlap whatever sits there.
            Rays(
                color = slot.tint.ray,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = -RAYS_HEIGHT - 4.dp)
                    .size(size, RAYS_HEIGHT),
            )
        }
    }
}

// Top clearance the rays need above the picture (rays height + a 4dp gap).
val mealPictureRaysRoom: Dp = RAYS_HEIGHT + 4.dp

// Three rounded strokes: a centre ray flanked by two slanted side rays.
@Composable
private fun Rays(
    color: Color,
    modifier: Modifier,
) {
    Canvas(modifier) {
        val stroke = 3.5.dp.toPx()
        val cx = size.width / 2f
        // The spread and slant are fixed in dp and do not scale with the picture size.
        val spread = 22.dp.toPx()
        val slant = 6.dp.toPx()
        val top = 2.dp.toPx()
        // With the 16dp strip, top is 2dp and base is 14dp. The centre ray runs from 2dp to 11dp,
        // and the side rays run from 8dp to 14dp.
        val base = size.height - 2.dp.toPx()
        drawLine(
            color,
            Offset(cx, top),
            Offset(cx, base - slant / 2f),
            stroke,
            StrokeCap.Round,
        )
        // Side rays start lower than the centre ray and lean inward by slant as they fall.
        val sideTop = top + slant
        drawLine(
            color,
            Offset(cx - spread, sideTop),
            Offset(cx - spread + slant, base),
            stroke,
            StrokeCap.Round,
        )
        drawLine(
            color,
            Offset(cx + spread, sideTop),
            Offset(cx + spread - slant, base),
            stroke,
            StrokeCap.Round,
        )
    }
}
