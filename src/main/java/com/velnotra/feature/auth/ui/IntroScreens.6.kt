package com.velnotra.feature.auth.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.component.onboarding.IntroCard
import com.velnotra.designsystem.component.onboarding.IntroCardRow
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R

@Composable
private fun SampleDay(day: String, dish: String, selected: Boolean, today: Boolean, modifier: Modifier) {
    val colors = VelnoTraTheme.colors
    val shape = RoundedCornerShape(16.dp)
    // Selected wins over today. A day that is both gets the accent fill, not the tint.
    val bg = when { selected -> colors.accent; today -> colors.accentTint; else -> Color.Transparent }
    val fg = when { selected -> colors.onAccent; today -> colors.textPrimary; else -> colors.textSecondary }
    val accentSoft = colors.accentSoft
    val isDefault = !today && !selected
    // The background is applied before the padding, so the fill and the dashed outline cover the
    // padded area too.
    val mod = modifier
        .background(bg, shape)
        // Dashed outline for days that are neither selected nor today
        .then(if (isDefault) Modifier.drawBehind {
            // The stroke is inset by half its width on every side so the 1dp line sits fully
            // inside the bounds and isn't clipped. The 16dp radius matches the background shape.
            val sw = 1.dp.toPx(); val r = 16.dp.toPx()
            drawRoundRect(
                color = accentSoft,
                topLeft = androidx.compose.ui.geometry.Offset(sw / 2, sw / 2),
                size = androidx.compose.ui.geometry.Size(size.width - sw, size.height - sw),
                cornerRadius = androidx.compose.ui.geometry.CornerRadius(r),
                style = androidx.compose.ui.graphics.drawscope.Stroke(
                    width = sw, pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                ),
            )
        } else Modifier)
        .padding(start = 0.dp, end = 0.dp, top = 8.dp, bottom = 7.dp)
    Column(
        modifier = mod,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Day labels stay on one line and are clipped, never wrapped or ellipsized.
        Text(
            day,
            style = VelnoTraTheme.typography.tag.copy(letterSpacing = 0.06.sp),
            color = if (selected) colors.onAccent else colors.textSecondary,
            maxLines = 1,
            overflow = TextOverflow.Clip,
        )
        Text(dish, style = VelnoTraTheme.typography.dishName.copy(fontWeight = if (today || selected) FontWeight.SemiBold else FontWeight.Medium), color = fg)
        Box(
            Modifier
                .size(5.dp)
                .then(
                    when {
                        // When selected but not today, the dot is transparent yet keeps its 5dp
                        // size, so the cell height stays the same in every state.
                        selected -> Modifier.background(if (today) colors.onAccent else Color.Transparent, CircleShape)
                        today -> Modifier.background(colors.accent, CircleShape)
                        else -> Modifier.border(1.dp, colors.accentSoft, CircleShape)
                    }
                )
        )
    }
}

// --- Grocery list picture ---

@Composable
private fun GroceryPicture() {
    val colors = VelnoTraTheme.colors
    // An empty clearAndSetSemantics block drops every row's text from the accessibility tree, so
    // screen readers skip this picture.
    IntroCard(stringResource(R.string.intro_picture_grocery_title), stringResource(R.string.intro_picture_grocery_meta), Modifier.clearAndSetSemantics {}) {
        GroceryLine(title = stringResource(R.string.intro_grocery_item_asparagus), meta = stringResource(R.string.intro_grocery_meta_asparagus))
        GroceryLine(title = stringResource(R.string.intro_grocery_item_rice), meta = stringResource(R.string.intro_grocery_meta_rice))
        GroceryLine(title = stringResource(R.string.intro_grocery_item_cook_ahead), meta = stringResource(R.string.intro_grocery_meta_cook_ahead))
        GroceryLine(title = stringResource(R.string.intro_grocery_item_salmon), meta = stringResource(R.string.intro_grocery_meta_salmon))
        // Only this row starts checked, so it shows the strikethrough and muted colour.
        GroceryLine(title = stringResource(R.string.intro_grocery_item_have_eggs), meta = stringResource(R.string.intro_grocery_meta_have_eggs), done = true)
    }
}

@Composable
private fun GroceryLine(title: String, meta: String, done: Boolean = false) {
    val colors = VelnoTraTheme.colors
    IntroCardRow(leading = { RoundCheck(checked = done) }) {
        // Done rows are struck through and drop to the secondary text colour.
        Text(title, style = VelnoTraTheme.typography.cardTitle.copy(textDecoration = if (done) TextDecoration.LineThrough else null), color = if (done) colors.textSecondary else colors.textPrimary)
        Text(meta, style = VelnoTraTheme.typography.fine, color = colors.textTertiary)
    }
}
