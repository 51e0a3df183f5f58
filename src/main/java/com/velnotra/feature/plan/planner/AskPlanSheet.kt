/*
 * Shows a modal sheet where the user picks a day or week scope, the meal slots to include and
 * three planning switches, then asks for a plan to be drawn up. Every label, note and selection
 * comes from AskPlanUiState, and every tap or toggle is passed to a PlannerActions callback
 * instead of changing local state, so the sheet only changes when the caller supplies a new state.
 * The shown flag controls visibility, and dismissing the sheet calls actions.onClose.
 */
package com.velnotra.feature.plan.planner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.component.chip.SelectionTone
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.form.SwitchRow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.planner.PlanScopeCard
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve

/**
 * A sheet.
 *
 * Scope cards, flow-row meal slot chips and switch rows for drawing up a plan.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BoxScope.AskPlanSheet(
    state: AskPlanUiState,
    actions: PlannerActions = PlannerActions(),
    shown: Boolean = true,
) {
    // Theme colours and spacing are read once here and reused by the footer and body below.
    val c = VelnoTraTheme.colors
    val sp = VelnoTraTheme.spacing
    // The footer holds the draw-up button with a centred note under it; both texts come from
    // state, so the caller can reword them.
    VelnoTraModalSheet(
        visible = shown,
        onDismiss = actions.onClose,
        title = stringResource(R.string.plan_ask_title),
        subtitle = stringResource(R.string.plan_ask_subtitle),
        footer = {
            VelnoTraButton(
                text = state.drawLabel.resolve(),
                onClick = actions.onDrawUp,
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = VelnoTraIcons.Sparkles,
            )
            Text(
                text = state.drawNote.resolve(),
                modifier = Modifier.fillMaxWidth(),
                style = VelnoTraTheme.typography.fine,
                color = c.textSecondary,
                textAlign = TextAlign.Center,
            )
        },
    ) {
        // The notice appears only when state.error is non-null, and it is drawn in the neutral
        // tone even though it carries the alert icon.
        state.error?.let {
            InlineNotice(it.resolve(), modifier = Modifier.gutter(), icon = VelnoTraIcons.Alert, tone = NoticeTone.Neutral)
        }

        // Scope picker.
        // Day and week cards side by side at equal height.
        Row(Modifier.gutter().height(IntrinsicSize.Min), horizontalArrangement = Arrangement.spacedBy(sp.sm + sp.xxs)) {
            // Weight 1f gives both cards equal width, and fillMaxHeight inside the row's
            // IntrinsicSize.Min height stretches the shorter card to match the taller one. The
            // card is selected when state.scope is Day, and tapping it only calls onScope, so the
            // highlight moves once new state arrives.
            PlanScopeCard(
                title = stringResource(R.string.plan_ask_scope_day),
                range = state.dayRange.resolve(),
                detail = state.dayDetail.resolve(),
                selected = state.scope == PlanScope.Day,
                onSelect = { actions.onScope(PlanScope.Day) },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
            )
            // This card is the week counterpart of the day card; it is selected only when
            // state.scope equals PlanScope.Week.
            PlanScopeCard(
                title = stringResource(R.string.plan_ask_scope_week),
                range = state.weekRange.resolve(),
                detail = state.weekDetail.resolve(),
                selected = state.scope == PlanScope.Week,
                onSelect = { actions.onScope(PlanScope.Week) },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
            )
        }

        // Slots.
        Column(Modifier.gutter()) {
            // The caption uses the secondary text colour to set it apart from the chip labels
            // below.
            Text(
                stringResource(R.string.plan_ask_which_meals),
                color = c.textSecondary,
                style = VelnoTraTheme.typography.captionStrong,
            )
            // FlowRow wraps chips onto a new line when the width runs out, with sp.chip spacing
            // between them.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(sp.chip)) {
                // One chip is drawn per MealSlot entry in declaration order, so a new enum
                // constant adds a chip. A chip is checked when state.slots contains its slot; if
                // the set is empty, every chip shows unchecked.
                MealSlot.entries.forEach { slot ->
                    FilterChip(slot.labelText.resolve(), state.slots.contains(slot), { actions.onToggleSlot(slot) },
                        tone = SelectionTone.Proposal)
                }
            }
        }

        // Unlike the blocks above, this Column has no gutter modifier; a divider sits above,
        // between and below the three switch rows.
        Column {
            VelnoTraDivider()
            // Each SwitchRow takes its checked value and caption from state and sends changes to
            // the matching action.
            SwitchRow(
                stringResource(R.string.plan_ask_leave_planned),
                state.leavePlannedAlone,
                actions.onLeavePlannedAlone,
                caption = state.leavePlannedNote.resolve(),
                tone = SelectionTone.Proposal,
            )
            VelnoTraDivider()
            SwitchRow(
                stringResource(R.string.plan_ask_favourites),
                state.leanOnFavourites,
                actions.onLeanOnFavourites,
                caption = state.favouritesNote.resolve(),
                tone = SelectionTone.Proposal,
            )
            VelnoTraDivider()
            SwitchRow(
                stringResource(R.string.plan_ask_repeats),
                state.easyOnRepeats,
                actions.onEasyOnRepeats,
                caption = state.repeatsNote.resolve(),
                tone = SelectionTone.Proposal,
            )
            VelnoTraDivider()
        }
    }
}

/**
 * The preview wraps the sheet in BoxWithConstraints because AskPlanSheet needs a BoxScope
 * receiver, and it uses the default actions and shown value.
 */
@VelnoTraScreenPreviews
@Composable
private fun AskDayPreview() = VelnoTraTheme { BoxWithConstraints(Modifier) { AskPlanSheet(PlannerSamples.askDay) } }
