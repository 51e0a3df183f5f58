/*
 * Draws two planner bottom sheets as BoxScope extensions, so each must be called inside a Box: one
 * for a proposed slot and one for swapping a slot's dish. Both take an immutable UI state and a
 * PlannerActions bundle, resolve UiText fields while composing, and hand user intent back only
 * through the action callbacks. The swap sheet also keeps the search text in local Compose state
 * and passes it out when a search is submitted. Both sheets send dismissal to actions.onClose and
 * show or hide according to the visible flag.
 */
package com.velnotra.feature.plan.planner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics

import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.component.chip.SelectionTone
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.planner.PlannerActionRow
import com.velnotra.designsystem.component.planner.ProposalReason
import com.velnotra.designsystem.component.planner.ProposalReasonsBlock
import com.velnotra.designsystem.component.planner.SwapDishRow
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.FilterOption
import com.velnotra.feature.plan.R
import com.velnotra.model.painter
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import androidx.compose.ui.graphics.painter.ColorPainter

/**
 * Sheet for a proposed plan slot: undo / keep-in-draft footer, the dish with its
 * sides, why it was proposed and the slot actions (swap, change sides, restore,
 * leave empty).
 */
@Composable
fun BoxScope.ProposedSlotSheet(
    state: SlotSheetUiState,
    actions: PlannerActions = PlannerActions(),
    visible: Boolean = true,
) {
    // Captured once so the dish texts below share the same theme colors.
    val colors = VelnoTraTheme.colors
    // Every row inside this sheet ends in a PlannerActions callback, so the sheet itself holds no
    // state.
    VelnoTraModalSheet(
        visible = visible,
        onDismiss = actions.onClose,
        title = state.title.resolve(),
        subtitle = state.subtitle.resolve(),
        footer = {
            // Undo next to a keep button that takes the remaining width.
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
                verticalAlignment = Alignment.Top,
            ) {
                // Undo keeps its natural width, while the keep button is weighted and takes
                // whatever width is left in the row.
                VelnoTraButton(
                    text = stringResource(R.string.plan_slot_undo),
                    onClick = actions.onUndo,
                    style = ButtonStyle.Soft,
                    leadingIcon = VelnoTraIcons.undo,
                )
                VelnoTraButton(
                    text = stringResource(R.string.plan_slot_keep),
                    onClick = actions.onKeepInDraft,
                    modifier = Modifier.weight(1f),
                )
            }
        },
    ) {
        // Dish identity, read as one element by accessibility services.
        Row(
            modifier = Modifier.gutter().semantics(mergeDescendants = true) {},
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The plate is drawn larger than a normal row plate, at plateRow plus the lg spacing,
            // and the dish name doubles as its content description.
            DishPlate(state.dish.painter(), contentDescription = state.dish.name, size = VelnoTraTheme.sizes.plateRow + VelnoTraTheme.spacing.lg)
            Spacer(Modifier.width(VelnoTraTheme.spacing.cardPaddingCompact))
            Column(horizontalAlignment = Alignment.Start) {
                Text(state.dish.name, style = VelnoTraTheme.typography.sheetTitle, color = colors.textPrimary)
                // The sides line arrives as UiText and is resolved here, so its wording comes from
                // the state and not from this sheet.
                Text(state.sidesLine.resolve(), style = VelnoTraTheme.typography.caption, color = colors.textSecondary)
            }
        }

        // "Why this works" reasons.
        ProposalReasonsBlock(
            title = stringResource(R.string.plan_slot_why),
            reasons = state.reasons.map { ProposalReason(it.icon, it.text.resolve()) },
            modifier = Modifier.gutter(),
        )

        // Slot actions, separated by dividers.
        Column(horizontalAlignment = Alignment.Start) {
            // Each row has a divider above it and one closes the list, so three rows give four
            // dividers and four rows give five.
            VelnoTraDivider()
            PlannerActionRow(
                icon = VelnoTraIcons.refresh,
                title = stringResource(R.string.plan_slot_swap),
                detail = state.swapDetail.resolve(),
                onClick = remember(actions, state) { { actions.onSwap(state.slot) } },
            )
            VelnoTraDivider()
            PlannerActionRow(
                icon = VelnoTraIcons.plus,
                title = stringResource(R.string.plan_slot_sides),
                detail = state.sidesDetail.resolve(),
                onClick = actions.onChangeSides,
            )
            // The restore row appears only when restores is non-null, and inside this branch the
            // value is smart-cast to non-null before it goes into the title text.
            if (state.restores != null) {
                VelnoTraDivider()
                PlannerActionRow(
                    icon = VelnoTraIcons.undo,
                    title = textResource(R.string.plan_slot_restore, state.restores),
                    detail = stringResource(R.string.plan_slot_restore_detail),
                    onClick = actions.onRestore,
                )
            }
            VelnoTraDivider()
            PlannerActionRow(
                icon = VelnoTraIcons.trash,
                title = stringResource(R.string.plan_slot_empty),
                detail = stringResource(R.string.plan_slot_empty_detail),
                onClick = actions.onLeaveEmpty,
            )
            VelnoTraDivider()
        }
    }
}

/**
 * Sheet for swapping the dish of a slot: search, filter chips, the selectable
 * options and a footnote.
 */
@Composable
fun BoxScope.SwapDishSheet(
    state: SwapSheetUiState,
    actions: PlannerActions = PlannerActions(),
    visible: Boolean = true,
) {
    // Only the footnote below reads this local copy of the theme colors.
    val colors = VelnoTraTheme.colors
    // The search text lives only in this composable rather than in SwapSheetUiState, so it starts
    // empty again whenever the sheet leaves composition.
    var search by remember { mutableStateOf("") }
    VelnoTraModalSheet(
        visible = visible,
        onDismiss = actions.onClose,
        title = state.title.resolve(),
        subtitle = state.subtitle.resolve(),
        footer = {
            VelnoTraButton(
                text = state.primaryLabel.resolve(),
                onClick = actions.onPutInDraft,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.loading && state.selected.isNotEmpty(),
            )
        },
    ) {
        SearchField(
            value = search,
            onValueChange = { search = it },
            placeholder = stringResource(R.string.plan_swap_search_hint),
            tone = FieldTone.InCard,
            onSearch = remember(actions) { { actions.onSearch(search) } },
            modifier = Modifier.gutter(),
        )

        FlowRow(
            modifier = Modifier.gutter(),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip),
        ) {
            // A chip counts as selected when it equals state.selectedFilter, so highlighting
            // depends on how FilterOption defines equality.
            state.filters.forEach { filter ->
                FilterChip(
                    label = filter.label.resolve(),
                    selected = filter == state.selectedFilter,
                    onClick = remember(actions, filter) { { actions.onFilter(filter) } },
                    tone = SelectionTone.Proposal,
                )
            }
        }

        // A non-null error appears as a neutral inline notice above the list, and the options
        // below are still drawn.
        state.error?.let {
            InlineNotice(
                title = it.resolve(),
                modifier = Modifier.gutter(),
                icon = VelnoTraIcons.alert,
                tone = NoticeTone.Neutral,
            )
        }

        // The loading indicator is added next to the options instead of replacing them, so any
        // previous options stay visible while loading.
        if (state.loading) {
            LoadingState(label = stringResource(R.string.plan_swap_loading))
        }

        Column(horizontalAlignment = Alignment.Start) {
            VelnoTraDivider()
            // Dividers go before the first row, between rows and after the last, so three options
            // give four dividers; an empty list leaves the two outer dividers next to each other.
            state.options.forEachIndexed { index, option ->
                if (index > 0) VelnoTraDivider()
                SwapDishRow(
                    dishName = option.dish.name,
                    painter = option.dish.painter() ?: ColorPainter(VelnoTraTheme.colors.surfaceSoft),
                    detail = option.detail.resolve(),
                    selected = option.dish.name == state.selected,
                    onSelect = remember(actions, option) { { actions.onChoose(option.dish.name) } },
                    detailHighlighted = option.warning,
                )
            }
            VelnoTraDivider()
        }

        // In-sheet note, not in the fixed footer.
        Text(
            text = state.footnote.resolve(),
            modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxs),
            color = colors.textTertiary,
            style = VelnoTraTheme.typography.fine,
        )
    }
}

// —— Previews ——

@VelnoTraScreenPreviews
@Composable
private fun SlotPreview() = VelnoTraTheme {
    // The Box supplies the BoxScope receiver the sheet needs, and the default PlannerActions is
    // used since previews have nothing to handle.
    Box { ProposedSlotSheet(PlannerSamples.slot) }
}

@VelnoTraScreenPreviews
@Composable
private fun SwapPreview() = VelnoTraTheme {
    // Renders the swap sheet from the sample swap state in the same Box wrapper.
    Box { SwapDishSheet(PlannerSamples.swap) }
}
