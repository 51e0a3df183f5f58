package com.velnotra.feature.plan.planner

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.planner.ApplyBar
import com.velnotra.designsystem.component.planner.DraftSummaryCard
import com.velnotra.designsystem.component.planner.ProposalCard
import com.velnotra.designsystem.component.planner.ProposalOrigin
import com.velnotra.designsystem.component.planner.ProposalReason
import com.velnotra.designsystem.component.planner.ProposedDayCard
import com.velnotra.designsystem.component.planner.ProposedWeekSlot
import com.velnotra.designsystem.component.shell.BottomActionBar
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.model.painter
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.foundation.lazy.items

/** Day review — the proposed slots of one day. */
@Composable
fun ReviewDayScreen(
    state: ReviewDayUiState,
    modifier: Modifier = Modifier,
    actions: PlannerActions = PlannerActions(),
    overlay: (@Composable BoxScope.() -> Unit)? = null,
) {
    DraftReviewScaffold(frame = state.frame, modifier = modifier, actions = actions, overlay = overlay) {
        // Each slot id must appear only once in the list, because the lazy list throws on
        // duplicate keys. A slot counts as swapped only when it has a swapped note; otherwise it
        // is shown as a plain proposal.
        items(state.slots, key = { it.slot }) { slot ->
            ProposalCard(
                slot = slot.slot.labelText.resolve(),
                dishName = slot.dish.name,
                painter = slot.dish.painter() ?: ColorPainter(VelnoTraTheme.colors.surfaceSoft),
                modifier = Modifier.gutter(),
                origin = if (slot.swappedNote != null) ProposalOrigin.Swapped else ProposalOrigin.Proposed,
                replaces = slot.replaces,
                reason = slot.swappedNote?.resolve(),
                reasons = slot.reasons.map { ProposalReason(it.icon, it.text.resolve()) },
                sides = slot.sides,
                onSideRemove = { actions.onRemoveSide(slot.slot, it) },
                onSideAdd = { actions.onAddSide(slot.slot) },
                onSwap = { actions.onSwap(slot.slot) },
                onClear = { actions.onClear(slot.slot) },
                onMore = { actions.onOpenSlot(slot.slot) },
            )
        }
    }
}

/** Week review — a whole proposed week. */
@Composable
fun ReviewWeekScreen(
    state: ReviewWeekUiState,
    modifier: Modifier = Modifier,
    actions: PlannerActions = PlannerActions(),
    overlay: (@Composable BoxScope.() -> Unit)? = null,
) {
    DraftReviewScaffold(frame = state.frame, modifier = modifier, actions = actions, overlay = overlay) {
        // The week summary always comes first in the body, ahead of the day cards.
        item {
            DraftSummaryCard(
                value = state.drawn,
                unit = state.drawnUnit.resolve(),
                body = state.summary.resolve(),
                modifier = Modifier.gutter(),
                note = state.shortfall?.resolve(),
            )
        }
        // Keys are the date as a string, so each date may appear only once. A string key can also
        // be saved across configuration changes.
        items(state.days, key = { it.date.toString() }) { day ->
            ProposedDayCard(
                dayLabel = day.label.resolve(),
                meta = day.meta.resolve(),
                slots = day.slots.map {
                    // The slot key is passed through so that open and pick callbacks get the same
                    // key back, paired with the day's date.
                    ProposedWeekSlot(
                        key = it.key, slot = it.slot.resolve(), dishName = it.dishName,
                        sides = it.sides?.resolve(), openNote = it.openNote?.resolve(),
                    )
                },
                onRedraw = { actions.onRedrawDay(day.date) },
                onOpenSlot = { key -> actions.onOpenWeekSlot(day.date, key) },
                onPickOne = { key -> actions.onPickOne(day.date, key) },
                modifier = Modifier.gutter(),
            )
        }
    }
}

/** The shared review shell: header, proposal strip, notice, body, footnote, apply bar. */
@Composable
private fun DraftReviewScaffold(
    frame: DraftFrame,
    modifier: Modifier,
    actions: PlannerActions,
    overlay: (@Composable BoxScope.() -> Unit)?,
    body: LazyListScope.() -> Unit,
) {
    // The colour tokens are read once here and reused by the header accent and the footnote.
    val tokens = VelnoTraTheme.colors
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = {
            BottomActionBar {
                // While the frame is busy the primary label shows the working text and taps on
                // apply are dropped, so one draft cannot be applied twice while it is still being
                // processed. Redraw and discard stay wired either way.
                ApplyBar(
                    title = frame.applyTitle.resolve(),
                    detail = frame.applyDetail.resolve(),
                    applyLabel = if (frame.busy) stringResource(R.string.plan_draft_working) else frame.applyLabel.resolve(),
                    onApply = { if (!frame.busy) actions.onApply() },
                    onRedraw = actions.onRedraw,
                    onDiscard = actions.onDiscard,
                )
            }
        },
        overlay = overlay,
    ) { padding ->
        ScreenColumn(contentPadding = padding, itemSpacing = VelnoTraTheme.spacing.lg) {
            item {
                ScreenHeader(
                    title = frame.title.resolve(),
                    eyebrow = stringResource(R.string.plan_draft_eyebrow),
                    caption = frame.subtitle.resolve(),
                    onBack = actions.onBack,
                    backLabel = stringResource(R.string.plan_back_to_plan),
                    eyebrowColor = tokens.proposal.text,
                    backIcon = VelnoTraIcons.arrowLeft,
                    actions = {
                        RoundIconButton(
                            icon = VelnoTraIcons.dots,
                            contentDescription = stringResource(R.string.plan_draft_options),
                            onClick = actions.onDraftOptions,
                        )
                    },
                )
            }
            item {
                InlineNotice(
                    tone = NoticeTone.Proposal,
                    icon = VelnoTraIcons.sparkles,
                    title = frame.stripTitle.resolve(),
                    body = frame.stripBody.resolve(),
                    modifier = Modifier.gutter(),
                )
            }
            // The notice row exists only while the frame has a notice. It gets an action button
            // only when an action label is set, and dismissing is handled by the caller.
            frame.notice?.let { notice ->
                item(key = "notice") {
                    InlineNotice(
                        icon = VelnoTraIcons.refresh,
                        title = notice.title.resolve(),
                        body = notice.body.resolve(),
                        modifier = Modifier.gutter(),
                        action = notice.actionLabel?.let { NoticeAction.Button(it.resolve(), actions.onNoticeAction) },
                        onDismiss = actions.onDismissNotice,
                    )
                }
            }
            // Body rows sit between the notices and the footnote, so the footnote always ends the
            // list.
            body()
            item {
                Text(
                    text = frame.footnote.resolve(),
                    style = VelnoTraTheme.typography.fine,
                    color = tokens.textTertiary,
                    modifier = Modifier
                        .gutter()
                        .padding(horizontal = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs),
                )
            }
        }
    }
}

@VelnoTraScreenPreviews
@Composable
private fun ReviewDayPreview() {
    // The screens read colours, spacing and type from the theme, so previews need this wrapper.
    VelnoTraTheme {
        ReviewDayScreen(PlannerSamples.reviewDay)
    }
}

@VelnoTraScreenPreviews
@Composable
private fun ReviewWeekPreview() {
    VelnoTraTheme {
        ReviewWeekScreen(PlannerSamples.reviewWeek)
    }
}
