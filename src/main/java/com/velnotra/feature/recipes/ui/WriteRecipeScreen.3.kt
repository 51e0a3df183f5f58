package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.live.WriteRecipeUiState
import com.velnotra.feature.recipes.live.WriteStep

// Top row of the write-recipe screen: the close or back button, and a step
// indicator that depends on the current step.
@Composable
private fun TopRow(state: WriteRecipeUiState, actions: WriteRecipeActions) {
    val colors = VelnoTraTheme.colors
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = VelnoTraTheme.spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Start is the first screen, so it shows close; every later step shows back. The content
        // description uses the same test so the icon and its spoken label always agree.
        val backIcon = if (state.step == WriteStep.Start) VelnoTraIcons.close else VelnoTraIcons.chevronLeft
        RoundIconButton(
            icon = backIcon,
            contentDescription = stringResource(
                if (state.step == WriteStep.Start) R.string.recipes_close else R.string.recipes_back,
            ),
            onClick = actions.onBack,
        )
        when (state.step) {
            WriteStep.Talk -> {
                // Pushes the listening indicator to the far end. It stays even when not listening
                // so the row keeps the same layout.
                Spacer(Modifier.weight(1f))
                if (state.listening) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            Modifier
                                .size(8.dp)
                                .background(colors.accent, CircleShape),
                        )
                        Text(
                            text = stringResource(R.string.recipes_write_listening),
                            color = colors.accentText,
                            style = VelnoTraTheme.typography.captionStrong,
                        )
                    }
                }
            }

            WriteStep.Ingredients,
            WriteStep.Steps,
            -> {
                // Ingredients fills half the track and Steps fills all of it, so the bar reads as
                // step one of two, then two of two.
                val fraction = if (state.step == WriteStep.Ingredients) 0.5f else 1f
                // The track takes the width left after the button and label. Clipping it to
                // CircleShape also rounds the end of the inner fill, which would otherwise be
                // square.
                Box(
                    Modifier
                        .weight(1f)
                        .height(6.dp)
                        .clip(CircleShape)
                        .background(colors.surfaceSoft),
                ) {
                    Box(
                        Modifier
                            .fillMaxWidth(fraction)
                            .height(6.dp)
                            .background(colors.accent),
                    )
                }
                Text(
                    text = stringResource(
                        if (state.step == WriteStep.Ingredients) R.string.recipes_write_step_one else R.string.recipes_write_step_two,
                    ),
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
            }

            else -> Spacer(Modifier.weight(1f))
        }
    }
}
