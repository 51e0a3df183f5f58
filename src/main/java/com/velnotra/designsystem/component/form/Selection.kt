/*
 * Compose selection controls that keep no state of their own: each takes the current value plus
 * callbacks, so nothing changes on screen until the caller feeds the new value back. Indicators
 * such as the switch and the round check strip their own semantics. The row or card around them
 * adds toggleable or selectable, so the whole line is one accessible target with the right role.
 * Colors come from VelnoTraTheme, and SelectionTone.Proposal swaps the accent for the proposal
 * palette wherever a tone is taken. The switch animates its track color and thumb offset, and
 * reduced motion drops both durations to zero.
 */
package com.velnotra.designsystem.component.form

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.SelectionTone
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.model.text.textResource

/**
 * Selection controls: a switch and its row, a round check and its row, a radio card,
 * and a quantity stepper.
 */

/** A small on/off track whose thumb slides. Purely decor:
 * callers attach the semantics (the whole row is the toggle). */
@Composable
fun VelnoTraSwitch(
    checked: Boolean,
    modifier: Modifier = Modifier,
    tone: SelectionTone = SelectionTone.Accent,
) {
    val colors = VelnoTraTheme.colors
    // Under reduced motion both tweens get duration 0, so the track and thumb jump straight to
    // their targets but still go through the same animate*AsState path.
    val instant = rememberReducedMotion()
    // Tone only matters when checked: an unchecked switch always shows backgroundDeep, whatever
    // the tone.
    val track by animateColorAsState(
        targetValue = when {
            !checked -> colors.backgroundDeep
            tone == SelectionTone.Proposal -> colors.proposal.accent
            else -> colors.accent
        },
        animationSpec = tween(if (instant) 0 else VelnoTraTheme.motion.quick),
        label = "track",
    )
    // The 18dp travel fits the thumb exactly. The track is 46dp wide with 3dp padding on each
    // side, leaving 40dp, and 40 minus the 22dp thumb is 18. Likewise 28 minus 6 gives the thumb
    // its 22dp height.
    val thumb by animateDpAsState(
        targetValue = if (checked) 18.dp else 0.dp,
        animationSpec = tween(if (instant) 0 else VelnoTraTheme.motion.quick),
        label = "thumb",
    )
    // The surface is applied before padding, so it fills the full 46x28 pill. The empty
    // clearAndSetSemantics removes the switch from the accessibility tree, which is why a
    // containing row must supply the toggle semantics.
    Box(
        modifier = modifier
            .width(46.dp)
            .height(28.dp)
            .velnoTraSurface(color = track, shape = CircleShape)
            .padding(3.dp)
            .clearAndSetSemantics { },
        contentAlignment = Alignment.TopStart,
    ) {
        // The lambda form of offset reads the animated thumb value during placement, so each
        // animation frame moves the thumb without recomposing this Box.
        Box(
            modifier = Modifier
                .offset { IntOffset(thumb.roundToPx(), 0) }
                .size(22.dp)
                .velnoTraSurface(color = colors.surface, shape = CircleShape, elevation = VelnoTraTheme.elevation.soft),
        )
    }
}

/** A preference line with a trailing switch; the whole row is the toggle. With `alwaysOn`
 * the row can't be toggled and the switch is replaced by an "always on" label. */
@Composable
fun SwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    caption: String? = null,
    alwaysOn: Boolean = false,
    tone: SelectionTone = SelectionTone.Accent,
    enabled: Boolean = true,
) {
    val colors = VelnoTraTheme.colors
    // When alwaysOn is set, no toggleable is attached, so the row has no click, no Switch role,
    // and onCheckedChange is never called; checked and enabled are then ignored. With enabled
    // false the row keeps its role but clicks are blocked.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .then(
                if (alwaysOn) Modifier
                else Modifier.toggleable(
                    value = checked,
                    enabled = enabled,
                    role = Role.Switch,
                    onValueChange = onCheckedChange,
                )
            )
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted column takes all leftover width, which keeps the trailing switch or label
        // pinned to the end while long titles and captions wrap.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
            if (caption != null) {
                Text(caption, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
            }
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        if (alwaysOn) {
            // The shield icon has a null description, so only the always-on text is read out for
            // this trailing label.
            Row(verticalAlignment = Alignment.CenterVertically) {
                VelnoTraIcon(
                    VelnoTraIcons.shield,
                    contentDescription = null,
                    tint = colors.textSecondary,
                    size = VelnoTraTheme.iconSizes.inline,
                )
                Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
                Text(
                    stringResource(R.string.control_always_on),
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.captionStrong,
                )
            }
        } else {
            // The reduced alpha is purely visual; the disabled state reaches accessibility through
            // the enabled flag on the row's toggleable.
            VelnoTraSwitch(
                checked = checked,
                tone = tone,
                modifier = Modifier.alpha(if (enabled) 1f else 0.58f),
            )
        }
    }
}

/** A round check indicator. Purely decor: the containing row carries the semantics. */
@Composable
fun RoundCheck(
    checked: Boolean,
    modifier: Modifier = Modifier,
    tone: SelectionTone = SelectionTone.Accent,
) {
    val colors = VelnoTraTheme.colors
    val accent = if (tone == SelectionTone.Proposal) colors.proposal.accent else colors.accent
    // Unchecked shows a surface fill with a backgroundDeep ring; checked fills with the accent and
    // passes a null border color, while the 1.5dp width is passed in both states.
    Box(
        modifier = modifier
            .size(VelnoTraTheme.sizes.checkbox)
            .velnoTraSurface(
                color = if (checked) accent else colors.surface,
                shape = CircleShape,
                borderColor = if (checked) null else colors.backgroundDeep,
                borderWidth = 1.5.dp,
            )
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        // The check mark is composed only when checked, tinted onAccent so it contrasts with the
        // accent fill.
        if (checked) {
            VelnoTraIcon(
                VelnoTraIcons.check,
                contentDescription = null,
                tint = colors.onAccent,
                size = 14.dp,
                strokeWidth = 2.4f,
            )
        }
    }
}

/** A checkable line with a leading [RoundCheck], a title and an optional caption. */
@Composable
fun CheckRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    caption: String? = null,
) {
    val colors = VelnoTraTheme.colors
    // Unlike SwitchRow, this toggleable has no enabled flag and no tone, so the row is always
    // clickable and its RoundCheck always uses the default Accent tone.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange)
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The check is decor only; its checked state reaches accessibility through the row's
        // toggleable value and Checkbox role.
        RoundCheck(checked)
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
            if (caption != null) {
                Text(caption, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
            }
        }
    }
}

/** A radio card: optional icon + title/caption + a trailing dot that fills on select,
 * the whole card turning accent-tinted. One of a group per choice. */
@Composable
fun ChoiceCard(
    title: String,
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
    caption: String? = null,
    icon: VelnoTraIconSpec? = null,
    tone: SelectionTone = SelectionTone.Accent,
) {
    val colors = VelnoTraTheme.colors
    // Picks the accent (border, icon, dot) and tint (card fill) as a pair, so a Proposal card uses
    // the proposal colors for all of them.
    val (accent, tint) = if (tone == SelectionTone.Proposal) {
        colors.proposal.accent to colors.proposal.tint
    } else {
        colors.accent to colors.accentTint
    }
    // The surface is drawn before selectable, so the ripple is clipped inside the card's shape
    // only if velnoTraSurface clips. onSelect fires on every tap, including taps on a card that is
    // already selected.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(
                color = if (selected) tint else colors.surface,
                shape = VelnoTraTheme.shapes.block,
                borderColor = if (selected) accent else colors.hairline,
                borderWidth = if (selected) 1.5.dp else 1.dp,
            )
            .selectable(selected = selected, role = Role.RadioButton, onClick = onSelect)
            .padding(VelnoTraTheme.spacing.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spacer is added only with an icon, so a card without one starts its text right at
        // the padding edge.
        if (icon != null) {
            VelnoTraIcon(
                icon,
                contentDescription = null,
                tint = if (selected) accent else colors.textSecondary,
                size = VelnoTraTheme.iconSizes.header,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = colors.textPrimary, style = VelnoTraTheme.typography.cardTitle)
            if (caption != null) {
                Text(caption, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
            }
        }
        // The trailing radio is a 22dp ring whose border turns accent when selected, with a 12dp
        // accent dot centered inside it; unselected it is an empty ring with a backgroundDeep
        // border.
        Box(
            modifier = Modifier
                .size(22.dp)
                .velnoTraSurface(
                    color = colors.surface,
                    shape = CircleShape,
                    borderColor = if (selected) accent else colors.backgroundDeep,
                    borderWidth = 1.5.dp,
                ),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .velnoTraSurface(color = accent, shape = CircleShape),
                )
            }
        }
    }
}

/** The − quantity + control; the [value] text is shown as-is and
 * should carry its own number-plus-word semantics (no digits-only).
 * [enabled] only gates the decrement button. */
@Composable
fun QuantityStepper(
    value: String,
    onDecrement: () -> Unit,
    onIncrement: () -> Unit,
    modifier: Modifier = Modifier,
    unit: String = "servings",
    enabled: Boolean = true,
) {
    val colors = VelnoTraTheme.colors
    // The pill uses only 2dp horizontal padding, so the 36dp round buttons sit almost at the
    // pill's ends.
    Row(
        modifier = modifier
            .velnoTraSurface(
                color = colors.surfaceSoft,
                shape = VelnoTraTheme.shapes.pill,
                borderColor = colors.hairline,
            )
            .padding(horizontal = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only this decrement button receives enabled, so a caller can block going lower while
        // increment stays active. Its description is built from the control_fewer resource with
        // unit as the argument.
        RoundIconButton(
            icon = VelnoTraIcons.minus,
            contentDescription = textResource(R.string.control_fewer, unit),
            onClick = onDecrement,
            enabled = enabled,
            style = RoundButtonStyle.Bare,
            size = 36.dp,
        )
        // The value is shown exactly as passed, with no formatting; the caller decides what the
        // number and wording look like.
        Text(
            text = value,
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.quantity,
            modifier = Modifier.padding(horizontal = 4.dp),
        )
        // No enabled argument is passed, so increment is clickable whenever the stepper is shown;
        // its description comes from control_more with the same unit.
        RoundIconButton(
            icon = VelnoTraIcons.plus,
            contentDescription = textResource(R.string.control_more, unit),
            onClick = onIncrement,
            style = RoundButtonStyle.Bare,
            size = 36.dp,
        )
    }
}

@VelnoTraPreviews
@Composable
private fun SelectionPreview() = PreviewSurface {
}
