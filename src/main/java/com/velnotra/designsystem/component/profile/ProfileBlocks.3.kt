package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

/**
 * One entry of the [PersonStatTiles] row.
 *
 * @property value The large figure shown on top, already formatted (for example `"120 jours"`
 *   or `"Moyen"`).
 * @property label The short caption shown underneath.
 */
data class PersonTileStat(
    val value: String,
    val label: String,
)

/**
 * A row of **equal-width** stat tiles.
 *
 * Each number is paired with a small caption, both centred. Each tile is a [Column]
 * sharing the width through `Modifier.weight`.
 *
 * A11y: each tile is merged into a single [Modifier.semantics] node whose content description
 * carries the spoken label/value pairing rather than the two visually separate lines.
 *
 * @param stats The tiles to lay out.
 */
@Composable
fun PersonStatTiles(
    stats: List<PersonTileStat>,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
    ) {
        // Every tile gets weight 1f, so n tiles split the width left after n - 1 gaps equally. For
        // example, 3 tiles share the row width minus 2 gaps. An empty list still draws an empty
        // full-width row.
        stats.forEach { stat ->
            val spoken = textResource(R.string.profile_tile_spoken, stat.label, stat.value)
            // Merging descendants with a set content description makes TalkBack read each tile as
            // one stop with the spoken string, not the value and label Texts separately.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .velnoTraSurface(
                        color = colors.surfaceSoft,
                        shape = VelnoTraTheme.shapes.row,
                        border = colors.hairline,
                    )
                    .semantics(mergeDescendants = true) { contentDescription = spoken }
                    .padding(horizontal = VelnoTraTheme.spacing.xs, vertical = VelnoTraTheme.spacing.md),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(
                    text = stat.value,
                    style = VelnoTraTheme.typography.statNumber,
                    color = colors.textPrimary,
                )
                Text(
                    text = stat.label,
                    style = VelnoTraTheme.typography.fine,
                    color = colors.textSecondary,
                )
            }
        }
    }
}

/**
 * Caption label of a form field, optionally followed by an inline hint on the same line.
 *
 * The hint uses the smaller `fine` style in the tertiary text colour.
 *
 * @param label The caption itself (for example `"Rythme alimentaire :"`).
 * @param hint Optional inline hint (for example `"défaut = Modéré"`); omitted when null.
 */
@Composable
fun FieldLabel(
    label: String,
    modifier: Modifier = Modifier,
    hint: String? = null,
) {
    val colors = VelnoTraTheme.colors
    // Bottom alignment keeps the smaller hint on the caption's lower edge instead of centring it.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(text = label, style = VelnoTraTheme.typography.captionStrong, color = colors.textSecondary)
        // With no hint, the Spacer is skipped too, so the label has no trailing gap.
        if (hint != null) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            Text(text = hint, style = VelnoTraTheme.typography.fine, color = colors.textTertiary)
        }
    }
}
