/*
 * Builds the design system's full-width panel containers, styled by a tone. A private lookup turns
 * each tone into fill, shadow, solid border and dashed border values. The panel layers those
 * values onto one modifier chain and then lays out its content in a top-aligned column. The
 * divider draws a thin rule, and the divided list puts its rows inside a single panel with a
 * divider between each pair. The previews render several tones with sample text.
 */
package com.velnotra.designsystem.component.foundation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.material3.Text
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.designsystem.theme.velnoTraSurface

/**
 * Resolves the fill, shadow, border and dashed border of a [PanelTone] from the theme.
 */
@Composable
private fun look(tone: PanelTone): PanelLook {
    // Both lookups read the current theme, which is why this helper must itself be composable.
    val colors = VelnoTraTheme.colors
    val elevation = VelnoTraTheme.elevation
    // No tone sets both a solid border and a dashed border. Live and Notice share the accent tint
    // and differ only in shadow strength.
    return when (tone) {
        PanelTone.Raised -> PanelLook(
            fill = colors.surface,
            shadow = elevation.card,
            border = null,
            dashed = null,
        )
        PanelTone.Soft -> PanelLook(
            fill = colors.surfaceSoft,
            shadow = null,
            border = colors.hairline,
            dashed = null,
        )
        PanelTone.Live -> PanelLook(
            fill = colors.accentTint,
            shadow = elevation.card,
            border = null,
            dashed = null,
        )
        PanelTone.Notice -> PanelLook(
            fill = colors.accentTint,
            shadow = elevation.soft,
            border = null,
            dashed = null,
        )
        // The fill is transparent, so only the dashed outline is visible, for example over
        // whatever background lies behind it.
        PanelTone.Placeholder -> PanelLook(
            fill = Color.Transparent,
            shadow = null,
            border = null,
            dashed = colors.backgroundDeep,
        )
        // This is the one tone that pairs a shadow with a dashed outline, drawn over a normal
        // surface fill.
        PanelTone.Proposal -> PanelLook(
            fill = colors.surface,
            shadow = elevation.soft,
            border = null,
            dashed = colors.proposal.line,
        )
        PanelTone.ProposalNotice -> PanelLook(
            fill = colors.proposal.tint,
            shadow = null,
            border = colors.proposal.soft,
            dashed = null,
        )
        // Combines the card shadow with an accent border, so the panel stands out from plain
        // raised panels.
        PanelTone.Highlighted -> PanelLook(
            fill = colors.surface,
            shadow = elevation.card,
            border = colors.accentMarker,
            dashed = null,
        )
    }
}

/**
 * A styled full-width panel whose fill, shadow and borders come from [tone].
 *
 * [onClick], when non-null, makes the whole panel one clickable target with the button role.
 */
@Composable
fun VelnoTraPanel(
    modifier: Modifier = Modifier,
    tone: PanelTone = PanelTone.Raised,
    shape: Shape = VelnoTraTheme.shapes.panel,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onClick: (() -> Unit)? = null,
    onClickLabel: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val look = look(tone)
    // Width filling comes after the caller's modifier, so any padding or size the caller sets
    // applies outside the panel's own styling.
    var sizedModifier = modifier.fillMaxWidth()
    sizedModifier = sizedModifier.velnoTraSurface(
        color = look.fill,
        shape = shape,
        shadow = look.shadow,
        border = look.border,
    )
    val dashed = look.dashed
    // A null value means the tone has no dashed outline. The stroke width is a fixed 1.2dp for
    // every tone.
    if (dashed != null) {
        sizedModifier = sizedModifier.dashedBorder(
            color = dashed,
            shape = shape,
            strokeWidth = 1.2.dp,
        )
    }
    // With no handler the panel gets no click semantics at all, and any onClickLabel is ignored.
    if (onClick != null) {
        sizedModifier = sizedModifier.clickable(
            onClickLabel = onClickLabel,
            role = Role.Button,
            onClick = onClick,
        )
    }
    // The content padding is applied last, inside the surface and click modifiers, so the padded
    // margin keeps the fill and still takes taps.
    Column(
        modifier = sizedModifier.padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

/**
 * A full-width 1dp hairline rule, indented at the start by [inset].
 */
@Composable
fun VelnoTraDivider(
    modifier: Modifier = Modifier,
    inset: Dp = 0.dp,
    color: Color = VelnoTraTheme.colors.hairline,
) {
    // Start padding comes before the height and background, so only the remaining width is
    // coloured. For example, a 16dp inset in a 360dp row draws a 344dp line.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = inset)
            .height(1.dp)
            .background(color),
    )
}

/** Renders [items] one per row, separated by [VelnoTraDivider]s (no divider above the first). */
@Composable
fun <T> DividedList(
    items: List<T>,
    modifier: Modifier = Modifier,
    tone: PanelTone = PanelTone.Raised,
    shape: Shape = VelnoTraTheme.shapes.panel,
    dividerInset: Dp = 0.dp,
    row: @Composable (index: Int, item: T) -> Unit,
) {
    // No content padding or click handler is passed, so rows sit flush with the panel edges and
    // the list as a whole is not clickable.
    VelnoTraPanel(modifier = modifier, tone = tone, shape = shape) {
        // Three items yield two dividers. An empty list still draws an empty panel with the tone's
        // fill and shadow.
        items.forEachIndexed { index, item ->
            if (index > 0) {
                VelnoTraDivider(inset = dividerInset)
            }
            row(index, item)
        }
    }
}

// region Previews ------------------------------------------------------------

@VelnoTraPreviews
@Composable
private fun PanelPreview() {
    // The panels stack inside one preview surface so that the tones can be compared side by side.
    PreviewSurface {
        VelnoTraPanel(tone = PanelTone.Raised, contentPadding = PaddingValues(16.dp)) {
            BodySecondary("A raised panel")
        }
        VelnoTraPanel(tone = PanelTone.Live, contentPadding = PaddingValues(16.dp)) { BodySecondary("Live callout") }
        VelnoTraPanel(tone = PanelTone.Notice, contentPadding = PaddingValues(16.dp)) { BodySecondary("Notice") }
        VelnoTraPanel(tone = PanelTone.Placeholder, contentPadding = PaddingValues(16.dp)) {
            BodySecondary("Drop zone")
        }
        VelnoTraPanel(tone = PanelTone.Proposal, contentPadding = PaddingValues(16.dp)) { BodySecondary("Proposal") }
        VelnoTraPanel(tone = PanelTone.Highlighted, contentPadding = PaddingValues(16.dp)) {
            BodySecondary("Popular tier")
        }
    }
}

/** Preview copy: body text in the secondary text colour. */
@Composable
private fun BodySecondary(text: String) {
    Text(text = text, style = VelnoTraTheme.typography.body, color = VelnoTraTheme.colors.textSecondary)
}

// endregion
