package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.meal.AddDishHint
import com.velnotra.designsystem.component.meal.MealPlanCard
import com.velnotra.designsystem.component.meal.ReactionBar
import com.velnotra.designsystem.component.meal.ReactionUi
import com.velnotra.designsystem.component.onboarding.coachMark
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.model.PlannedMeal
import com.velnotra.model.SuggestionStatus
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import kotlin.math.min

/**
 * Card for one meal slot: an empty slot with its add hint and pending suggestions, or the
 * planned dish with its reactions, optionally anchoring the reaction picker.
 */
@Composable
private fun SlotCard(
    meal: PlannedMeal,
    state: DayPlanUiState,
    actions: DayPlanActions,
    anchor: PickerAnchor,
    rows: DishRows,
    /** When true, the add-dish hint carries the first-run coach mark. */
    coachMarked: Boolean = false,
) {
    val slot = meal.slot
    // "Now" needs both today's date and the current slot, so the same slot on another day is never
    // highlighted.
    val isNow = state.day.isToday() && state.nowSlot == slot
    val dish = meal.dish
    if (dish == null) {
        // Past is decided for the whole day. It removes the add click and hint, and adds the
        // empty-slot caption below.
        val future = !state.isPast()
        val pending = meal.suggestions.filter { it.status == SuggestionStatus.Pending }
        MealPlanCard(
            title = slot.labelText.resolve(),
            modifier = Modifier.gutter(),
            isNow = isNow,
            // Past slots carry no add affordance.
            onClick = if (future) {
                { actions.onAddToSlot(slot) }
            } else {
                null
            },
            onClickLabel = textResource(R.string.plan_add_dish_to, slot.inSentenceText.resolve()),
            tagLeading = if (future) {
                {
                    // Inset the hint by the card padding beyond sm plus half of the
                    // touch target's overhang around the compact control.
                    var hintModifier = Modifier.padding(
                        end = (VelnoTraTheme.spacing.cardPadding - VelnoTraTheme.spacing.sm) +
                            (VelnoTraTheme.sizes.minTouchTarget - VelnoTraTheme.sizes.controlCompact) / 2,
                    )
                    // The coach mark can only attach here, so a past slot never carries it even
                    // when coachMarked is true.
                    if (coachMarked) {
                        hintModifier = hintModifier.coachMark(
                            "plan.slot",
                            textResource(R.string.plan_coach_slot, slot.inSentenceText.resolve()),
                            step = 1,
                            speaks = true,
                        )
                    }
                    AddDishHint(hintModifier)
                }
            } else null,
            contentSpacing = if (future && pending.isEmpty()) {
                // With no caption and no suggestions the body is empty, so only the small gap is
                // used.
                VelnoTraTheme.spacing.sm
            } else {
                VelnoTraTheme.spacing.cardPadding
            },
        ) {
            if (!future) {
                Text(
                    stringResource(R.string.plan_past_slot_empty),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textTertiary,
                )
            }
            // Pending suggestions show even when no dish is planned yet.
            pending.forEach { suggestion ->
                SuggestionFor(
                    suggestion = suggestion,
                    slot = slot,
                    defaultReplaceTarget = isNow,
                    state = state,
                    actions = actions,
                )
            }
        }
        // The dish branch below relies on dish being non-null.
        return
    }
    val canEdit = canEdit(meal, state)
    val tap = cardTap(meal, state)
    // The card and its dish rows share this handler and the label below, so a tap on either does
    // the same thing.
    val onTap = when (tap) {
        CardTap.None -> null
        CardTap.Suggest -> { -> actions.onSuggest(slot) }
        // Editing reuses the add flow for this slot.
        CardTap.Edit -> { -> actions.onAddToSlot(slot) }
    }
    val actionLabel = when {
        // The label follows canEdit, not the tap kind, so it is set even when there is no tap
        // handler.
        canEdit -> textResource(R.string.plan_edit_meal, slot.inSentenceText.resolve())
        else -> textResource(R.string.plan_suggest_title, slot.labelText.resolve())
    }
    // The slot shows the accepted tag when it was just accepted or holds an accepted suggestion.
    val acceptedSuggestion = meal.suggestions.firstOrNull { it.status == SuggestionStatus.Accepted }
    val accepted = state.acceptedSlot == slot || acceptedSuggestion != null
    val pending = meal.suggestions.filter { it.status == SuggestionStatus.Pending }
    // Null when the user has not reacted, which leaves nothing preselected in the picker.
    val myEmoji = meal.reactions.firstOrNull { it.mine }?.emoji
    MealPlanCard(
        title = slot.labelText.resolve(),
        modifier = Modifier.gutter(),
        isNow = isNow,
        tagText = if (accepted) stringResource(R.string.plan_tag_accepted) else null,
        popover = if (state.reactionPickerSlot == slot) {
            {
                // Only the card whose slot matches reactionPickerSlot hosts the picker, so at most
                // one is open.
                ReactionPicker(
                    selected = myEmoji,
                    anchor = anchor,
                    onPick = { emoji -> actions.onPickReaction(slot, emoji) },
                )
            }
        } else null,
        contentSpacing = if (pending.isEmpty()) 0.dp else VelnoTraTheme.spacing.cardPadding,
        tagLeading = {
            val rowHeight = VelnoTraTheme.sizes.controlCompact
            val reactions = meal.reactions.map { reaction ->
                ReactionUi(reaction.emoji, reaction.label.resolve(), reaction.count, reaction.mine)
            }
            ReactionBar(
                reactions,
                { r -> actions.onShowReactions(slot, r.emoji) },
                { actions.onReact(slot) },
                Modifier
                    .padding(end = VelnoTraTheme.spacing.cardPadding - VelnoTraTheme.spacing.sm)
                    .layout { measurable, constraints ->
                        // Lay the bar out at most one compact control tall, centred vertically.
                        val placeable = measurable.measure(constraints.copy(minHeight = 0))
                        // A bar shorter than the row keeps its own height and is placed at 0. Only
                        // a taller bar is clipped to the row height.
                        val height = min(placeable.height, rowHeight.roundToPx())
                        layout(placeable.width, height) {
                            // When the bar is taller than the row, this offset is negative, so the
                            // bar overflows equally above and below. For example, a 48px bar in a
                            // 32px row is placed at y = -8.
                            placeable.place(0, (height - placeable.height) / 2)
                        }
                    },
                expanded = false,
            )
        },
        onClick = onTap,
        onClickLabel = actionLabel,
        hasDish = true,
    ) {
        PlannedDishRows(
            meal = meal,
            rows = rows,
            onTap = onTap,
            tapLabel = actionLabel,
            isNow = isNow,
            canEdit = canEdit,
            actions = actions,
        )
        // Pending suggestions stay listed after the planned dish.
        pending.forEach { suggestion ->
            SuggestionFor(
                suggestion = suggestion,
                slot = slot,
                defaultReplaceTarget = isNow,
                state = state,
                actions = actions,
            )
        }
    }
}
