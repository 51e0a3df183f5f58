/*
 * Renders the four planner outcome screens (drafting, applied, conflicts and not enough dishes),
 * each from its own UI state object, and forwards every tap to a callback on PlannerActions. Each
 * public screen gives OutcomeScaffold an icon, a label and a click handler for the round button,
 * plus layout options. It then fills the scaffold's centered column with a plate or empty state,
 * OutcomeTitle, screen-specific rows or cards, and a Footnote. Text values in the states are
 * turned into strings with resolve() during composition. The screens hold no state of their own,
 * so a new state object simply recomposes them.
 */
package com.velnotra.feature.plan.planner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.EmptyStateSize
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.LinearProgress
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.ListRow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.planner.ClashCard
import com.velnotra.designsystem.component.planner.DraftProgressPlate
import com.velnotra.designsystem.component.planner.OutcomePlate
import com.velnotra.designsystem.component.planner.RuleRow
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.day.PlanNotice
import com.velnotra.model.text.resolve

/** Drafting state: progress plate, title and the rules being applied. */
@Composable
fun DraftingScreen(
    state: DraftingUiState,
    modifier: Modifier = Modifier,
    actions: PlannerActions = PlannerActions(),
) {
    // Colors are read once here because only the rules eyebrow below uses them directly.
    val colors = VelnoTraTheme.colors
    // Drafting is the only screen that turns off showTopBar, so it gets no status-bar inset. It
    // keeps the default spread layout, and its xxl gap is wider than the applied screen's default
    // xl.
    OutcomeScaffold(
        spec = VelnoTraIcons.Close,
        label = stringResource(R.string.plan_drafting_stop),
        onClick = actions.onClose,
        modifier = modifier,
        showTopBar = false,
        gap = VelnoTraTheme.spacing.xxl,
    ) {
        // Only the done and total counts are passed. Any ratio or label is worked out inside
        // DraftProgressPlate.
        DraftProgressPlate(done = state.done, total = state.total)
        OutcomeTitle(title = state.title.resolve(), body = state.body.resolve())
        VelnoTraPanel {
            // The eyebrow gets the card's horizontal padding so it lines up with the rule rows. It
            // is marked as a heading so screen readers can jump straight to the rules list.
            Eyebrow(
                text = stringResource(R.string.plan_drafting_rules),
                modifier = Modifier
                    .padding(horizontal = VelnoTraTheme.spacing.cardPadding)
                    .padding(top = VelnoTraTheme.spacing.md, bottom = VelnoTraTheme.spacing.sm)
                    .semantics { heading() },
                color = colors.proposal.text,
            )
            // A divider is drawn before every rule, including the first, so the first rule is also
            // separated from the eyebrow. With an empty rules list, only the eyebrow is shown
            // inside the panel.
            state.rules.forEach { rule ->
                VelnoTraDivider()
                // The detail text is optional. A null detail reaches RuleRow as null instead of
                // being resolved.
                RuleRow(
                    text = rule.text.resolve(),
                    state = rule.state,
                    detail = rule.detail?.resolve(),
                )
            }
        }
        Footnote(state.footnote.resolve())
    }
}

/** Applied state: one acknowledgement, two next steps. */
@Composable
fun AppliedScreen(
    state: AppliedUiState,
    modifier: Modifier = Modifier,
    actions: PlannerActions = PlannerActions(),
) {
    // Turning off spreadContent packs the content from the top and drops the reserved foot space.
    // The two buttons then sit directly under the footnote instead of being pushed toward the
    // bottom.
    OutcomeScaffold(
        spec = VelnoTraIcons.Close,
        label = stringResource(R.string.plan_outcome_close),
        onClick = actions.onClose,
        modifier = modifier,
        spreadContent = false,
    ) {
        // The proposal flag is left at its default here, while the conflicts screen sets it to
        // false to mark a different outcome.
        OutcomePlate(icon = VelnoTraIcons.Check)
        OutcomeTitle(title = state.title.resolve(), body = state.body.resolve())
        // The row index that DividedList supplies is ignored. Each day row shows its day and
        // summary, with the added text right-aligned in the trailing slot.
        DividedList(items = state.days) { _, day ->
            ListRow(
                title = day.day.resolve(),
                subtitle = day.summary.resolve(),
                trailing = {
                    Text(
                        text = day.added.resolve(),
                        color = VelnoTraTheme.colors.textSecondary,
                        textAlign = TextAlign.End,
                        style = VelnoTraTheme.typography.fine,
                    )
                },
            )
        }
        Footnote(state.footnote.resolve())
        // The gap between the buttons is sm plus xxs, which is tighter than the content gap above
        // them.
        Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs)) {
            VelnoTraButton(
                text = stringResource(R.string.plan_outcome_open_next_week),
                onClick = actions.onOpenNextWeek,
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = VelnoTraIcons.CalendarDots,
            )
            // Only this button uses the secondary style, so building the grocery list reads as the
            // second choice after opening next week.
            VelnoTraButton(
                text = stringResource(R.string.plan_outcome_build_grocery),
                onClick = actions.onBuildGrocery,
                style = ButtonStyle.Secondary,
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = VelnoTraIcons.Basket,
            )
        }
    }
}

/** Conflicts state: choices per clash. */
@Composable
fun ConflictsScreen(
    state: ConflictsUiState,
    modifier: Modifier = Modifier,
    actions: PlannerActions = PlannerActions(),
) {
    // The gap is lg plus xxs, which is between the drafting and applied spacing, because this
    // screen stacks an optional notice and several cards.
    OutcomeScaffold(
        spec = VelnoTraIcons.Close,
        label = stringResource(R.string.plan_outcome_close),
        onClick = actions.onClose,
        modifier = modifier,
        spreadContent = false,
        gap = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
    ) {
        OutcomePlate(icon = VelnoTraIcons.Alert, proposal = false)
        OutcomeTitle(title = state.title.resolve(), body = state.body.resolve())
        // The notice is only composed when the state carries one. Dismissing it goes through
        // onDismissNotice; this screen does not clear it itself.
        state.notice?.let { notice ->
            InlineNotice(
                title = notice.title.resolve(),
                body = notice.body.resolve(),
                icon = VelnoTraIcons.Refresh,
                action = notice.actionLabel?.let {
                    // A notice button is created only when actionLabel is non-null. Otherwise
                    // action is null and the notice shows no button.
                    NoticeAction.Button(label = it.resolve(), onClick = actions.onNoticeAction)
                },
                onDismiss = actions.onDismissNotice,
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
            // Each card's two lambdas capture their own clash, so the callback receives exactly
            // the clash whose button was tapped. The drawn dish and the changedAgo note are passed
            // as they are, without resolve().
            state.clashes.forEach { clash ->
                ClashCard(
                    title = clash.title.resolve(),
                    plannedDish = clash.planned.resolve(),
                    plannedBy = clash.plannedBy.resolve(),
                    drawnDish = clash.drawn,
                    onKeepPlanned = { actions.onKeepPlanned(clash) },
                    onUseDrawn = { actions.onUseDrawn(clash) },
                    note = clash.changedAgo,
                )
            }
        }
        Footnote(state.footnote.resolve())
        Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs)) {
            // The keep-all button is disabled while state.busy is true. The open-next-week button
            // below stays enabled regardless.
            VelnoTraButton(
                text = state.keepAllLabel.resolve(),
                onClick = actions.onKeepAll,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy,
            )
            VelnoTraButton(
                text = stringResource(R.string.plan_outcome_open_next_week),
                onClick = actions.onOpenNextWeek,
                style = ButtonStyle.Secondary,
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = VelnoTraIcons.CalendarDots,
            )
        }
    }
}

/** Not-enough-dishes state: empty state with progress toward the needed count. */
@Composable
fun NotEnoughScreen(
    state: NotEnoughUiState,
    modifier: Modifier = Modifier,
    actions: PlannerActions = PlannerActions(),
) {
    val colors = VelnoTraTheme.colors
    // This screen offers a back arrow to the plan instead of a close button. It keeps the default
    // top bar, spread layout and xl gap.
    OutcomeScaffold(
        spec = VelnoTraIcons.ArrowLeft,
        label = stringResource(R.string.plan_back_to_plan),
        onClick = actions.onBack,
        modifier = modifier,
    ) {
        // The Hero-sized empty state carries the title, body, two actions and caption. The count
        // row and progress bar go into its content slot.
        EmptyState(
            icon = VelnoTraIcons.Sparkles,
            title = stringResource(R.string.plan_not_enough_title),
            body = state.body.resolve(),
            size = EmptyStateSize.Hero,
            primaryAction = EmptyAction(
                label = stringResource(R.string.plan_not_enough_add_dish),
                onClick = actions.onAddDish,
                icon = VelnoTraIcons.Plus,
            ),
            secondaryAction = EmptyAction(
                label = stringResource(R.string.plan_not_enough_import),
                onClick = actions.onImportRecipe,
                icon = VelnoTraIcons.BrandYoutube,
            ),
            caption = state.footnote.resolve(),
            content = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = VelnoTraTheme.spacing.sm),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // weight(1f) lets the count of dishes already there take all the spare width,
                    // which pushes the remaining-count text to the row's end. Alignment.Bottom
                    // lines up the bottom edges of the two texts, which use different styles.
                    Text(
                        text = dishesHave(state.dishes).resolve(),
                        color = colors.textPrimary,
                        modifier = Modifier.weight(1f),
                        style = VelnoTraTheme.typography.captionStrong,
                    )
                    // The remaining count is needed minus dishes. For example, 7 needed with 3
                    // dishes gives dishesMore(4).
                    Text(
                        text = dishesMore(state.needed - state.dishes).resolve(),
                        color = colors.textTertiary,
                        style = VelnoTraTheme.typography.fine,
                    )
                }
                LinearProgress(
                    progress = state.dishes.toFloat() / state.needed,
                    contentDescription = dishesProgress(
                        dishes = state.dishes,
                        needed = state.needed,
                    ).resolve(),
                    color = colors.proposal.accent,
                )
            },
        )
    }
}

/** Shared shell for every outcome screen: round icon button above a centered content column. */
@Composable
private fun OutcomeScaffold(
    spec: VelnoTraIconSpec,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier,
    showTopBar: Boolean = true,
    // Spread the body vertically toward the foot; otherwise pack from the top.
    spreadContent: Boolean = true,
    gap: Dp = VelnoTraTheme.spacing.xl,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The padding supplied by VelnoTraScaffold is applied to the inner column below, so it scrolls
    // together with the content.
    VelnoTraScaffold(modifier = modifier) { padding ->
        // The top bar is only the status-bar inset, which pushes the body below the status bar.
        // Without it, the icon button's own xxl top padding is the only offset.
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize().then(if (showTopBar) Modifier.statusBarsPadding() else Modifier),
        ) {
            // At least one viewport tall; scrolls when the content is taller.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
            ) {
                // Inside verticalScroll the incoming height is unbounded, so the box's maxHeight
                // is captured from outside the scroll. Using it as a minimum height makes the
                // column at least one viewport tall, which gives SpaceBetween room to spread. The
                // scaffold padding comes after heightIn, so it falls inside that minimum height.
                Column(
                    modifier = Modifier
                        .heightIn(min = this@BoxWithConstraints.maxHeight)
                        .padding(padding)
                        .padding(horizontal = VelnoTraTheme.spacing.gutter),
                    verticalArrangement = if (spreadContent) {
                        // SpaceBetween pins the button to the top, places the content column in
                        // the middle and pushes the foot spacer to the bottom. Any leftover height
                        // is split into the two gaps.
                        Arrangement.SpaceBetween
                    } else {
                        // Top packs the button and content together, and the foot spacer is not
                        // added.
                        Arrangement.Top
                    },
                ) {
                    // The button's own xxl top padding is the only offset above it when the
                    // status-bar inset is off.
                    RoundIconButton(
                        icon = spec,
                        contentDescription = label,
                        onClick = onClick,
                        modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxl),
                    )
                    // Every screen's content is centered horizontally and spaced by the caller's
                    // gap. Its md vertical padding keeps that content away from the button and the
                    // spacer.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = VelnoTraTheme.spacing.md),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(gap),
                        content = content,
                    )
                    // Reserves room at the foot when the content is spread.
                    if (spreadContent) {
                        Spacer(
                            Modifier.height(
                                VelnoTraTheme.sizes.control + VelnoTraTheme.spacing.xxl,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/** Centered title + explanatory body shared by every outcome screen. */
@Composable
private fun OutcomeTitle(title: String, body: String) {
    // Colors are read once and shared by the title and body texts.
    val colors = VelnoTraTheme.colors
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // The title is marked as a heading so it is announced as the screen's main heading.
        Text(
            text = title,
            color = colors.textPrimary,
            textAlign = TextAlign.Center,
            modifier = Modifier.semantics { heading() },
            style = VelnoTraTheme.typography.screenTitle,
        )
        // The body style is copied with the label style's font size, keeping the body's other
        // settings at a smaller size.
        Text(
            text = body,
            color = colors.textSecondary,
            textAlign = TextAlign.Center,
            style = VelnoTraTheme.typography.body.copy(
                fontSize = VelnoTraTheme.typography.label.fontSize,
            ),
        )
    }
}

/** Fine-print line that closes every outcome screen. */
@Composable
private fun Footnote(text: String) {
    // The footnote uses the tertiary text color and caption style, so it reads as fine print below
    // the main content.
    val colors = VelnoTraTheme.colors
    Text(
        text = text,
        color = colors.textTertiary,
        textAlign = TextAlign.Center,
        style = VelnoTraTheme.typography.caption,
    )
}

/**
 * Each preview wraps its screen in VelnoTraTheme because every composable here reads colors,
 * spacing and typography from the theme. The actions are left at their defaults.
 */
@VelnoTraScreenPreviews
@Composable
private fun DraftingPreview() = VelnoTraTheme { DraftingScreen(state = PlannerSamples.drafting) }

@VelnoTraScreenPreviews
@Composable
private fun AppliedPreview() = VelnoTraTheme { AppliedScreen(state = PlannerSamples.applied) }

@VelnoTraScreenPreviews
@Composable
private fun ConflictsPreview() = VelnoTraTheme { ConflictsScreen(state = PlannerSamples.conflicts) }

@VelnoTraScreenPreviews
@Composable
private fun NotEnoughPreview() = VelnoTraTheme { NotEnoughScreen(state = PlannerSamples.notEnough) }
