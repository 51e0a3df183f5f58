package com.velnotra.feature.grocery.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * The caller's modifier goes on the AnimatedVisibility wrapper, so its placement also holds during
 * enter and exit; the bar's content is composed only while shown or animating.
 */
@Composable
private fun PinnedWeekBar(
    visible: Boolean,
    state: GroceryWeekState,
    onWeekBack: () -> Unit,
    onWeekForward: () -> Unit,
    onViewChange: (GroceryView) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // Slides in from and out to a third of its height above, while fading.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn() + slideInVertically(
            initialOffsetY = { fullHeight -> -fullHeight / 3 },
        ),
        exit = fadeOut() + slideOutVertically(targetOffsetY = { fullHeight -> -fullHeight / 3 }),
    ) {
        // Shadow and background come before padding, so the 12/10 dp inset applies only to the
        // card inside. Alpha 0.94 lets content beneath show faintly through.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(6.dp, RoundedCornerShape(bottomStart = 18.dp, bottomEnd = 18.dp))
                .background(
                    colors.surface.copy(alpha = 0.94f),
                    RoundedCornerShape(bottomStart = 18.dp, bottomEnd = 18.dp),
                )
                .border(1.dp, colors.hairline, RoundedCornerShape(18.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp),
        ) {
            WeekNavigatorCard(
                state = state,
                onWeekBack = onWeekBack,
                onWeekForward = onWeekForward,
                onViewChange = onViewChange,
            )
        }
    }
}
