package com.velnotra.designsystem.component.suggest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.meal.MealPicture
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.Dish
import com.velnotra.model.ownPhoto

@Composable
private fun SwapBox(ui: SuggestionReviewUi, onSuggestedPosition: (LayoutCoordinates) -> Unit) {
    val colors = VelnoTraTheme.colors
    // Both side columns take weight 1f, so they split equally whatever width is left after the
    // 20dp arrow and the two 8dp gaps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .velnoTraSurface(colors.suggest.strip, RoundedCornerShape(22.dp))
            .padding(horizontal = 10.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Current dish, or an empty placeholder when nothing is planned.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // ui.currentName is smart-cast to non-null inside this branch, which lets it pass
            // straight to Dish and Text.
            if (ui.currentName != null) {
                // The faded picture and the struck-through name below mark this dish as the one
                // being replaced.
                MealPicture(
                    slot = ui.slot,
                    photo = ownPhoto(Dish(ui.currentName, ui.currentPhotoUrl)),
                    size = 72.dp,
                    modifier = Modifier
                        .clip(CircleShape)
                        .graphicsLayer { alpha = 0.55f },
                )
                Text(
                    text = ui.currentName,
                    style = VelnoTraTheme.typography.label.copy(
                        fontWeight = FontWeight.Normal,
                        textDecoration = TextDecoration.LineThrough,
                    ),
                    color = colors.textTertiary,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                )
            } else {
                // The placeholder keeps the 72dp size of the picture, so the strip's height does
                // not depend on whether a dish is planned.
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .velnoTraSurface(colors.surface, CircleShape, borderColor = colors.hairline),
                )
                Text(
                    text = stringResource(R.string.suggest_review_nothing_planned),
                    style = VelnoTraTheme.typography.label,
                    color = colors.textTertiary,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // With a null contentDescription, screen readers skip the arrow as decorative.
        VelnoTraIcon(
            icon = VelnoTraIcons.arrowRight,
            contentDescription = null,
            tint = VelnoTraTheme.colors.accentText,
            size = 20.dp,
            strokeWidth = 2f,
        )
        // onGloballyPositioned reports this box's coordinates to the caller after every layout
        // pass, so the callback can fire repeatedly as the strip moves or resizes.
        Box(
            modifier = Modifier
                .weight(1f)
                .onGloballyPositioned(onSuggestedPosition),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The offset moves only the drawn picture up 4dp and leaves its measured size
                // alone. The text below keeps its place: the picture's bottom sits at 76dp, and
                // the text starts at 88dp.
                MealPicture(
                    slot = ui.slot,
                    photo = ownPhoto(Dish(ui.suggestedName, ui.suggestedPhotoUrl)),
                    size = 80.dp,
                    modifier = Modifier.offset(y = (-4).dp),
                )
                Text(
                    text = ui.suggestedName,
                    style = VelnoTraTheme.typography.dishRow.copy(fontSize = 16.sp, lineHeight = 20.sp),
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                )
            }
        }
    }
}
