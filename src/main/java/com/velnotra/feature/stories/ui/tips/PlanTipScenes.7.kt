package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R
import com.velnotra.model.text.textResource

// This file holds part of the tip scene layouts: the suggestion row and the
// suggest pill, with their icons, labels and surface styling.

/** Banner showing a suggested dish that waits for the admin. */
@Composable
fun SuggestionRow() {
    val colors = VelnoTraTheme.colors
    // tipTarget comes before background and padding, so the tagged area spans the whole padded
    // banner.
    Row(
        Modifier
            .fillMaxWidth()
            .tipTarget("suggestion")
            .background(colors.accentTint, RoundedCornerShape(16.dp))
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconBadge(VelnoTraIcons.bulb, size = 30.dp, tone = IconBadgeTone.Tint)
        Spacer(Modifier.width(10.dp))
        Column {
            // The person's name and the dish name are filled into one localized sentence.
            Text(
                textResource(
                    R.string.tip_scene_suggests,
                    stringResource(People.kavya),
                    stringResource(R.string.tip_scene_dish_chole),
                ),
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.captionStrong,
            )
            Text(stringResource(R.string.tip_scene_waiting_admin), color = colors.accentText, style = VelnoTraTheme.typography.fine)
        }
    }
}

/** The sparkles "Suggest a plan" pill. */
@Composable
private fun SuggestPill(modifier: Modifier, loopScale: () -> Float, loopAlpha: () -> Float) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier
            .graphicsLayer {
                // Reading both lambdas inside the layer block means each loop frame only updates
                // the layer, with no recomposition. Scale is applied equally on both axes so the
                // pill keeps its shape. Alpha runs opposite to loopAlpha, so 0 gives a fully
                // opaque pill and 0.25 gives 0.75.
                val s = loopScale(); scaleX = s; scaleY = s; alpha = 1f - loopAlpha()
            }
            .tipTarget("suggest")
            .velnoTraSurface(colors.surface, CircleShape, VelnoTraTheme.elevation.lift, colors.proposal.line)
            .padding(horizontal = 16.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label next to it already names the
        // action.
        VelnoTraIcon(VelnoTraIcons.sparkles, null, tint = colors.proposal.accent, size = 16.dp)
        Spacer(Modifier.width(8.dp))
        Text(
            stringResource(R.string.tip_scene_suggest_a_plan),
            color = colors.proposal.text,
            style = VelnoTraTheme.typography.label,
        )
    }
}
