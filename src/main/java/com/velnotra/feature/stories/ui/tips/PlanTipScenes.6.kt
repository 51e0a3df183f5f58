package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.getLabelText
import com.velnotra.model.text.resolve

/**
 * Card for one meal slot: a label row (with an "add a dish" action for open slots), the planned
 * or drafted dishes, and an optional reveal driven by [progress].
 */
@Composable
private fun SlotCard(
    slot: MealSlot,
    meal: Meal,
    modifier: Modifier = Modifier,
    progress: (() -> Float)? = null,
) {
    val colors = VelnoTraTheme.colors
    val shape = RoundedCornerShape(22.dp)
    // A drafted meal is drawn as a proposal, with a tint and a dashed outline instead of the
    // elevated surface. The two styles never combine.
    val surface = if (meal is Meal.Drafted) {
        Modifier
            .background(colors.proposal.tint, shape)
            .dashedBorder(colors.proposal.accent, shape, 1.5.dp)
    } else {
        Modifier.velnoTraSurface(colors.surface, shape, VelnoTraTheme.elevation.card)
    }
    // tipTarget comes before the surface and padding, so the highlighted area spans the whole
    // card, padding included. The id is "card-" plus the lowercased slot name, e.g. LUNCH gives
    // "card-lunch".
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = modifier
            .fillMaxWidth()
            .tipTarget("card-${slot.name.lowercase()}")
            .then(surface)
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (meal is Meal.Drafted) {
                VelnoTraIcon(VelnoTraIcons.Sparkles, null, tint = colors.proposal.accent, size = 14.dp)
                androidx.compose.foundation.layout.Spacer(Modifier.width(6.dp))
                Text(
                    text = stringResource(R.string.tip_scene_suggested_plan).uppercase(),
                    style = VelnoTraTheme.typography.eyebrow,
                    color = colors.proposal.text,
                )
            } else {
                Text(
                    text = slot.getLabelText().resolve().uppercase(),
                    style = VelnoTraTheme.typography.eyebrow,
                    color = colors.textSecondary,
                )
            }
            // The weighted spacer pushes the add action to the end of the row. For other meals it
            // just fills the row.
            androidx.compose.foundation.layout.Spacer(Modifier.weight(1f))
            if (meal is Meal.Open) {
                // The add action has its own target, "add-<slot>". Padding comes after it, so the
                // target bounds include the padding.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .tipTarget("add-${slot.name.lowercase()}")
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                ) {
                    VelnoTraIcon(VelnoTraIcons.Plus, null, tint = colors.accentText, size = 14.dp)
                    androidx.compose.foundation.layout.Spacer(Modifier.width(4.dp))
                    Text(
                        text = stringResource(R.string.tip_scene_add_a_dish),
                        style = VelnoTraTheme.typography.label,
                        color = colors.accentText,
                    )
                }
            }
        }
        when (meal) {
            is Meal.Planned -> DishLine(meal.main, meal.side?.let { stringResource(it) })
            is Meal.Drafted -> DishLine(meal.main, meal.side?.let { stringResource(it) })
            // An open slot has no dish line. The header's add action is its only content.
            Meal.Open -> Unit
        }
        // SlotCard never calls progress itself; only Reveal reads it. Without progress, no reveal
        // is composed.
        if (progress != null) Reveal(progress) {
            VelnoTraIcon(VelnoTraIcons.Sparkles, null, tint = VelnoTraTheme.colors.proposal.accent, size = 14.dp)
        }
    }
}
