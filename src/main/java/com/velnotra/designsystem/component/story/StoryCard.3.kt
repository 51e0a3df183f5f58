package com.velnotra.designsystem.component.story

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

@Composable
fun StoryIconButton(
    icon: VelnoTraIconSpec,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    glass: Boolean = true,
    iconSize: Dp = VelnoTraTheme.iconSizes.header,
) {
    val colors = VelnoTraTheme.colors.story
    // minimumInteractiveComponentSize comes after size, so the touch target can still grow to the
    // platform minimum when the control size is smaller.
    Box(
        modifier = modifier
            .size(VelnoTraTheme.sizes.control)
            .minimumInteractiveComponentSize()
            .velnoTraSurface(if (glass) colors.glassStrong else Color.Transparent, CircleShape)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        VelnoTraIcon(
            icon = icon,
            contentDescription = contentDescription,
            tint = colors.onGround,
            size = iconSize,
            strokeWidth = 2f,
        )
    }
}

@Composable
fun StoryDish(
    painter: Painter?,
    dishName: String,
    caption: String?,
    modifier: Modifier = Modifier,
    maxSize: Dp = 300.dp,
    compact: Boolean = false,
    captionColor: Color = VelnoTraTheme.colors.story.onGround,
) {
    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The plate fits the width minus the side padding and two thirds of a bounded height, capped at maxSize.
        val availableHeight = if (maxHeight == Dp.Infinity) maxSize else maxHeight * 0.66f
        // With 360dp by 500dp of room, availableHeight is 330dp and the width allows 304dp, so the
        // plate is capped at 300dp. Without a height bound, maxSize alone limits the height.
        val plateSize = min(maxSize, min(maxWidth - 56.dp, availableHeight))
        Column(
            modifier = Modifier.padding(horizontal = 28.dp),
            verticalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            DishPlate(
                painter,
                dishName,
                size = plateSize,
                contentDescription = dishName.takeIf { it.isNotBlank() }?.let { textResource(R.string.story_dish_on_plate, it) },
            )
            // A null or blank caption adds no Text, so spacedBy leaves no gap under the plate.
            if (!caption.isNullOrBlank()) {
                Text(
                    text = caption,
                    color = captionColor,
                    style = if (compact) VelnoTraTheme.typography.storyCaptionCompact else VelnoTraTheme.typography.storyCaption,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
