package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.painter
import com.velnotra.model.text.getLabelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// Part of the tips scene code: draws one result row with its dish or badge,
// the title and caption, and the selected or add marker on the right.
@Composable
private fun ResultRow(
    nameRes: Int,
    selected: Boolean,
    modifier: Modifier = Modifier,
    notInRecipes: Boolean = false,
) {
    val colors = VelnoTraTheme.colors
    val name = stringResource(nameRes)
    Row(
        modifier
            .fillMaxWidth()
            .background(if (selected) colors.accentTint else Color.Transparent)
            .padding(horizontal = 18.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both branches use 42.dp, so the title column starts at the same x in every row.
        if (notInRecipes) {
            IconBadge(VelnoTraIcons.ForkSpoon, size = 42.dp, tone = IconBadgeTone.Soft)
        } else {
            // The plate is built from the resolved display string, not from nameRes.
            DishPlate(Dish(name).painter(), name, size = 42.dp)
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1f lets the text take the leftover width, which keeps the marker pinned to the
        // right edge.
        Column(Modifier.weight(1f)) {
            Text(name, color = colors.textPrimary, style = VelnoTraTheme.typography.dishName)
            Text(
                when {
                    // The when checks selected before notInRecipes, so a selected row always gets
                    // the "selected for" caption, and the slot named is always Lunch.
                    selected -> textResource(R.string.tip_scene_selected_for, MealSlot.Lunch.getLabelText().resolve())
                    notInRecipes -> stringResource(R.string.tip_scene_not_in_recipes)
                    else -> stringResource(R.string.tip_scene_cooked_days_ago)
                },
                color = if (selected) colors.accentText else colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
        }
        // Only rows that show a dish plate register the "rajma-add" tip anchor; a not-in-recipes
        // row leaves its marker untagged.
        Box(
            if (!notInRecipes) Modifier.tipTarget("rajma-add") else Modifier,
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                Row(
                    modifier = Modifier
                        .background(colors.accent, CircleShape)
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The check has no content description because the "selected" label beside it
                    // carries the meaning.
                    VelnoTraIcon(VelnoTraIcons.Check, contentDescription = null, tint = colors.onAccent, size = 14.dp)
                    Spacer(Modifier.width(5.dp))
                    Text(stringResource(R.string.tip_scene_selected), color = colors.onAccent, style = VelnoTraTheme.typography.captionStrong)
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .background(colors.accentTint, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    VelnoTraIcon(VelnoTraIcons.Plus, null, tint = colors.accentText, size = 16.dp)
                }
            }
        }
    }
}
