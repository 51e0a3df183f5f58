/*
 * Holds reusable composable lambdas for grocery tip scenes. Five take a progress provider of type
 * () -> Float. Four of them pass that provider unchanged to a scene, so the scene decides when to
 * read it, and the fifth ignores it. The sixth lambda draws a sheet body on a ColumnScope
 * receiver. It shows a title and subtitle, a caption, and a bordered, field-like box holding
 * example text.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R

/**
 * Each lambda is kept in a val, so every access returns the same instance instead of building a
 * new one.
 */
object ComposableSingletonsGroceryTipScenesKt {
    internal val lambda_1645858354: @Composable (() -> Float) -> Unit =
        { progress ->
            OpenGroceryScene(progress)
        }

    internal val lambda_44625737: @Composable (() -> Float) -> Unit =
        { progress ->
            TickDaysScene(progress)
        }

    /**
     * The progress argument is discarded because ListScene takes no parameters, so this scene does
     * not animate with progress.
     */
    internal val lambda_1243361002: @Composable (() -> Float) -> Unit =
        { _ ->
            ListScene()
        }

    internal val lambda_1852871029: @Composable (() -> Float) -> Unit =
        { progress ->
            TickScene(progress)
        }

    internal val lambda_738419159: @Composable (() -> Float) -> Unit =
        { progress ->
            EveryoneShopsScene(progress)
        }

    /**
     * Children stack vertically in the caller's column, with a 16dp gap after the heading and a
     * 6dp gap after the caption.
     */
    internal val lambda_1863621865: @Composable ColumnScope.() -> Unit =
        {
            SheetTitle(
                stringResource(R.string.tip_scene_add_to_list),
                stringResource(R.string.tip_scene_add_to_list_subtitle)
            )
            Spacer(
                Modifier.height(16.dp)
            )
            val title = stringResource(R.string.tip_scene_what_to_buy)
            val typography = VelnoTraTheme.typography
            val body = typography.captionStrong
            val colors = VelnoTraTheme.colors
            val color = colors.textSecondary
            Text(
                title,
                modifier = Modifier.padding(horizontal = 18.dp),
                color = color,
                style = body
            )
            Spacer(
                Modifier.height(6.dp)
            )
            // Field-like box showing example items
            val modifier = Modifier
                .padding(horizontal = 18.dp)
                .fillMaxWidth()
                .height(48.dp)
                .velnoTraSurface(
                    VelnoTraTheme.colors.surfaceSoft,
                    RoundedCornerShape(16.dp),
                    borderColor = VelnoTraTheme.colors.accent
                )
                .padding(horizontal = 14.dp)
            val alignment = Alignment.CenterStart
            Box(modifier, contentAlignment = alignment) {
                // The 18dp outer padding matches the caption's padding, so the two line up. The
                // 14dp padding applied after the surface keeps this text off the accent border,
                // and CenterStart centers it vertically at the start edge.
                val text = stringResource(R.string.tip_scene_what_to_buy_examples)
                val typography2 = VelnoTraTheme.typography
                val body2 = typography2.body
                val colors2 = VelnoTraTheme.colors
                val color2 = colors2.textSecondary
                Text(
                    text,
                    color = color2,
                    style = body2
                )
            }
        }
}
