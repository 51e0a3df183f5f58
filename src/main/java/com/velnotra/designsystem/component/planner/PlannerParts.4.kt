package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.model.text.textResource

/** Bordered sticker badge. */
@Composable
fun PlanSticker(text: String, modifier: Modifier = Modifier, color: Color = VelnoTraTheme.colors.brand, back: Color = VelnoTraTheme.colors.brandBg) {
    // The border uses the text colour at 55% alpha so it stays softer than the label.
    Text(text = text, color = color, style = VelnoTraTheme.typography.fine,
        modifier = modifier.border(1.5.dp, color.copy(alpha = 0.55f), RoundedCornerShape(VelnoTraTheme.radius.sm)).padding(horizontal = 7.dp, vertical = 3.dp))
}

/** A filled planned-week day square / slot tile. */
@Composable
fun WeekDayCell(number: Int, day: String, dish: String?, modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    // A null dish marks an open slot. An empty string still counts as filled.
    val empty = dish == null
    val bg = if (empty) colors.surfaceAlt else colors.brand
    // Open tiles get a light surface plus a hairline border. Filled tiles get the brand fill and
    // no border, so the border is added conditionally.
    Column(
        modifier = modifier.defaultMinSize(minHeight = 70.dp)
            .background(bg, RoundedCornerShape(VelnoTraTheme.radius.md))
            .then(if (empty) Modifier.border(VelnoTraTheme.borderWidth.hairline, colors.borderSoft, RoundedCornerShape(VelnoTraTheme.radius.md)) else Modifier)
            .padding(horizontal = 6.dp, vertical = 5.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Minimal(
            text = number.toString(),
            color = if (empty) colors.textPrimary else VelnoTraColors.DetailMint,
            style = VelnoTraTypeScale.DisplayMD,
        )

        Text(
            text = day,
            color = if (empty) colors.textTertiary else VelnoTraColors.CrimsonPale,
            style = VelnoTraTheme.typography.label,
        )

        // The dish line and its spacer appear only on filled tiles, so open tiles show just number
        // and day.
        if (!empty) {
            Spacer(Modifier.height(2.dp))
            Text(
                dish,
                color = VelnoTraTheme.colors.textOnSignal,
                style = VelnoTraTheme.typography.fine,
                textAlign = TextAlign.Center,
                maxLines = VelnoTraTokens.DishNameMaxLines,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** A proposed-week slot left open, with a button to pick it. */
@Composable
private fun OpenSlotRow(slot: ProposedWeekSlot, onPick: (ProposedWeekSlot) -> Unit) {
    val colors = VelnoTraTheme.colors
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xs), verticalAlignment = Alignment.CenterVertically) {
        // Merging the slot name and notes into one accessibility node lets a screen reader read
        // them together. The button stays outside this row so it keeps its own focus and label.
        Row(modifier = Modifier.weight(1f).semantics(mergeDescendants = true) {}, verticalAlignment = Alignment.CenterVertically) {
            // The fixed width keeps the text column lined up across rows whatever the slot name's
            // length.
            Eyebrow(slot.slot, modifier = Modifier.width(74.dp))
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(stringResource(R.string.proposed_slot_left_open), color = colors.textTertiary, style = VelnoTraTheme.typography.label)
                if (slot.openNote != null) Text(slot.openNote, color = colors.textTertiary, style = VelnoTraTheme.typography.fine)
            }
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        // Every row shows the same visible button text, so the spoken label includes the slot name
        // to tell the buttons apart.
        VelnoTraButton(stringResource(R.string.proposed_slot_pick), { onPick(slot) }, style = ButtonStyle.Dashed, size = ButtonSize.Compact, a11yLabel = textResource(R.string.proposed_slot_pick_action, slot.slot))
    }
}
