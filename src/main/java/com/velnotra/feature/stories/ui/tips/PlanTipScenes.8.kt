package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R

/**
 * Draws the apply button bar with its surface, its fade and slide driven by a progress value,
 * and a scale effect on the button.
 */
@Composable
private fun ApplyBar(
    modifier: Modifier,
    progress: () -> Float,
    scale: () -> Float,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer {
                // Clamping keeps alpha within 0..1 and stops an overshooting progress from lifting
                // the bar above its resting place.
                val p = progress().coerceIn(0f, 1f)
                // At p = 0 the bar sits one full height lower; at p = 0.5, half its height.
                translationY = (1f - p) * size.height
                alpha = p
            }
            .velnoTraSurface(
                color = VelnoTraTheme.colors.surface,
                shape = VelnoTraTheme.shapes.sheet,
                elevation = VelnoTraTheme.elevation.sheet,
            )
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 22.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        VelnoTraButton(
            text = stringResource(R.string.tip_scene_apply),
            onClick = {},
            modifier = Modifier
                .fillMaxWidth()
                .tipTarget("apply")
                .graphicsLayer {
                    // Reading scale inside the layer block redraws the layer without recomposing
                    // the button.
                    val s = scale()
                    scaleX = s
                    scaleY = s
                },
        )
    }
}
