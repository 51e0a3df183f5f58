package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.chip.SelectionTone
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

/*
 * A row that presents a dish with its plate, its name and detail, and a
 * selection check. The whole row is selectable as a radio button.
 */
@Composable
fun SwapDishRow(
    dishName: String,
    painter: Painter,
    detail: String,
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
    detailHighlighted: Boolean = false,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    val typography = VelnoTraTheme.typography
    // Surface and selectable sit before padding, so the tint and the touch target both cover the
    // padded area and the whole row reacts to a tap.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(
                if (selected) colors.proposal.tint else colors.surface,
                RectangleShape,
            )
            .selectable(selected = selected, onClick = onSelect, role = Role.RadioButton)
            .padding(horizontal = spacing.gutter, vertical = spacing.sm + spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DishPlate(painter = painter, contentDescription = dishName, size = 48.dp)
        Spacer(Modifier.width(spacing.cardPaddingCompact))
        // Weight 1 gives the text column all the width left after the plate and check, which keeps
        // the check pinned to the trailing edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = dishName, style = typography.cardTitle, color = colors.textPrimary)
            Text(
                text = detail,
                style = typography.caption,
                color = if (detailHighlighted) colors.accentText else colors.textSecondary,
            )
        }
        Spacer(Modifier.width(spacing.sm))
        // Driven by the same selected flag and proposal tone as the row tint, so check and
        // background always change together.
        RoundCheck(selected = selected, tone = SelectionTone.Proposal)
    }
}
