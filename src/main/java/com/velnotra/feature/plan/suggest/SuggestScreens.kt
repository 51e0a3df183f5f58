package com.velnotra.feature.plan.suggest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.chip.FilterChipGroup
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.feedback.VelnoTraToast
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.feedback.QuoteCard
import com.velnotra.designsystem.component.feedback.ToastMessage
import com.velnotra.designsystem.component.form.CommentField
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.suggest.SuggestDishOption
import com.velnotra.designsystem.component.suggest.SuggestNoteField
import com.velnotra.designsystem.component.suggest.SuggestionComment
import com.velnotra.designsystem.component.suggest.SuggestionComments
import com.velnotra.designsystem.component.suggest.SuggestionHeader
import com.velnotra.designsystem.component.suggest.SuggestionLikes
import com.velnotra.designsystem.component.suggest.SuggestionReactionTotal
import com.velnotra.designsystem.component.suggest.SuggestionReactionsRow
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.day.DayPlanActions
import com.velnotra.feature.plan.day.DayPlanScreen
import com.velnotra.model.painter
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * The pick flow: choose an alternative for one slot and send it to the group.
 * A modal sheet over the day plan with a search field, diet filters, a dish
 * table and a note field; picking a row enables the send button, which flips
 * to its "sending" label while the write is in flight.
 */
@Composable
fun SuggestPickScreen(
    state: SuggestPickUiState,
    modifier: Modifier = Modifier,
    actions: SuggestPickActions = SuggestPickActions(),
    dayActions: DayPlanActions = DayPlanActions(),
) {
    // Kept only in this composable and never reseeded from state, so the text survives state
    // updates. The caller sees it only when the search action fires.
    var query by remember { mutableStateOf("") }
    // Local picks, reseeded whenever the matching state value changes.
    var dietFilter by remember(state.selectedFilter) { mutableStateOf(state.selectedFilter) }
    // remember with a key starts over only when the key changes. If the state echoes the same
    // index back, the local pick stays as it is. If the state sends a different index, that index
    // replaces the local pick.
    var selected by remember(state.selectedIndex) { mutableStateOf(state.selectedIndex) }
    // Each keystroke is also reported through onNoteChange. When the state echoes that text back,
    // the key changes and the note is reseeded with the same value.
    var note by remember(state.note) { mutableStateOf(state.note) }
    // Subtitle built from the day label and the dish being replaced.
    val subtitle = suggestPickSubtitle(state.dayLabel, state.insteadOf).resolve()
    // The sheet is always open here (open = true). Closing it depends on the caller handling
    // onDismiss and leaving this screen.
    DayPlanScreen(
        state = state.day,
        modifier = modifier,
        actions = dayActions,
        overlay = {
            VelnoTraModalSheet(
                visible = true,
                onDismiss = actions.onDismiss,
                title = textResource(R.string.plan_suggest_title, state.slot.labelText.resolve()),
                subtitle = subtitle,
                footer = {
                    PrimaryButton(
                        text = stringResource(
                            if (state.sending) R.string.plan_suggest_sending else R.string.plan_suggest_send,
                        ),
                        onClick = actions.onSend,
                        modifier = Modifier.fillMaxWidth(),
                        // Disabled until a dish is picked and while the
                        // write is in flight so a double-tap can't fire twice.
                        enabled = selected != null && !state.sending,
                    )
                },
            ) {
                // Typing changes only the local query. A search runs only through onSearch, which
                // sends the current query.
                SearchField(
                    value = query,
                    onValueChange = { query = it },
                    placeholder = stringResource(R.string.plan_suggest_search_hint),
                    modifier = Modifier.gutter(),
                    tone = FieldTone.InCard,
                    onSearch = { actions.onSearch(query) },
                )

                // Diet-filter chips; each pick is reported to the caller.
                val resources = LocalContext.current.resources
                FilterChipGroup(
                    options = state.filters,
                    selected = dietFilter,
                    onSelect = {
                        dietFilter = it
                        actions.onFilter(it)
                    },
                    modifier = Modifier.gutter(),
                    labelFor = { it.label.resolve(resources) },
                )

                // An error surfaces as an inline notice above the table.
                state.error?.let { SheetError(it.resolve()) }

                // Loading state while searching with nothing to show yet.
                if (state.searching && state.options.isEmpty()) {
                    // Shown only while the list is empty. A later search keeps the earlier rows
                    // visible instead of the loader.
                    LoadingState(label = stringResource(R.string.plan_suggest_loading))
                }

                // The dish table, with a divider between rows.
                Column(horizontalAlignment = Alignment.Start) {
                    // The outer dividers frame the table. With no options, the top and bottom
                    // dividers sit next to each other.
                    VelnoTraDivider()
                    state.options.forEachIndexed { index, option ->
                        if (index > 0) VelnoTraDivider()
                        // The selection is held by position. After the options change, the same
                        // index marks whatever dish now sits in that row.
                        SuggestDishOption(
                            name = option.dish.name,
                            meta = option.meta.resolve(),
                            painter = option.dish.painter(),
                            selected = selected == index,
                            onSelect = {
                                selected = index
                                actions.onPick(index)
                            },
                        )
                    }
                    VelnoTraDivider()
                }

                // Every edit is reported right away. The button's onSend gets no note argument, so
                // the note must come from what was reported here.
                SuggestNoteField(
                    value = note,
                    onValueChange = {
                        note = it
                        actions.onNoteChange(it)
                    },
                    modifier = Modifier.gutter(),
                )

                VelnoTraDivider()
            }
        },
    )
}

/**
 * The incoming-suggestion sheet over the day plan: who suggested it, what it
 * replaces, an optional note, reactions or likes, comments, and footer actions
 * that depend on whether the viewer is an admin, the suggester, or another
 * member.
 */
@Composable
fun SuggestionDetailScreen(
    state: SuggestionDetailUiState,
    modifier: Modifier = Modifier,
    actions: SuggestionDetailActions = SuggestionDetailActions(),
    dayActions: DayPlanActions = DayPlanActions(),
) {
    val suggestion = state.suggestion
    // Local like state; the likes row adjusts its count for the toggle.
    var liked by remember(state.likedByYou) { mutableStateOf(state.likedByYou) }
    // Optimistic like toggle shared by the footer button and the likes row.
    val onToggleLike: (Boolean) -> Unit = { toggled ->
        liked = toggled
        actions.onToggleLike(toggled)
    }
    val subtitle = suggestionSubtitle(state.dayLabel, state.isAdmin).resolve()
    DayPlanScreen(
        state = state.day,
        modifier = modifier,
        actions = dayActions,
        overlay = {
            VelnoTraModalSheet(
                visible = true,
                onDismiss = actions.onDismiss,
                title = textResource(R.string.plan_suggestion_title, state.slot.labelText.resolve()),
                subtitle = subtitle,
                footer = {
                    if (state.isAdmin) {
                        // Admin: Decline next to a flexible Accept; each
                        // button names its action for accessibility.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(
                                VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs,
                            ),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The admin branch is checked first. An admin who is also the
                            // suggester gets Decline and Accept, never Withdraw. Both buttons turn
                            // off while busy so only one decision can be sent.
                            VelnoTraButton(
                                text = stringResource(R.string.plan_suggestion_decline),
                                onClick = actions.onDecline,
                                style = ButtonStyle.Soft,
                                enabled = !state.busy,
                                onClickLabel = textResource(
                                    R.string.plan_suggestion_decline_action,
                                    suggestion.dish.name,
                                ),
                            )
                            // The weight lets Accept take the width that Decline leaves in the
                            // row.
                            VelnoTraButton(
                                text = stringResource(R.string.plan_suggestion_accept),
                                onClick = actions.onAccept,
                                modifier = Modifier.weight(1f),
                                enabled = !state.busy,
                                onClickLabel = acceptActionLabel(suggestion.dish.name, state.slot).resolve(),
                            )
                        }
                    } else if (state.reactions && !state.isMine) {
                        // A member on a suggestion with reactions has no
                        // footer action.
                    } else if (state.isMine) {
                        // The suggester can withdraw their own suggestion.
                        VelnoTraButton(
                            text = stringResource(R.string.plan_suggestion_withdraw_long),
                            onClick = actions.onWithdraw,
                            modifier = Modifier.fillMaxWidth(),
                            style = ButtonStyle.Secondary,
                            enabled = !state.busy,
                        )
                    } else {
                        // Member (not the suggester) on a reactionless
                        // suggestion: flip the liked state optimistically.
                        VelnoTraButton(
                            text = stringResource(
                                if (liked) R.string.plan_suggestion_liked else R.string.plan_suggestion_like_long,
                            ),
                            // A second tap toggles the like back off.
                            onClick = { onToggleLike(!liked) },
                            modifier = Modifier.fillMaxWidth(),
                            // Primary invites the like, Secondary shows it is
                            // already liked.
                            style = if (liked) ButtonStyle.Secondary else ButtonStyle.Primary,
                            leadingIcon = if (liked) VelnoTraIcons.HeartFilled else VelnoTraIcons.Heart,
                        )
                    }
                },
            ) {
                // Who suggested it, the dish, and what it replaces.
                SuggestionHeader(
                    dishName = suggestion.dish.name,
                    painter = suggestion.dish.painter(),
                    byline = suggestedBy(suggestion).resolve(),
                    insteadOf = state.insteadOf,
                    // Members see a waiting status; admins none.
                    statusLabel = if (state.isAdmin) {
                        // No status line for admins, since the decision is theirs.
                        null
                    } else {
                        // Non-admins, including the suggester, see the waiting status.
                        stringResource(R.string.plan_suggestion_status_waiting)
                    },
                    modifier = Modifier.gutter(),
                )

                // Optional note in a quote card under the header.
                suggestion.note?.let { QuoteCard(it, modifier = Modifier.gutter()) }

                // Errors show as an inline notice above the reaction row.
                state.error?.let { SheetError(it.resolve()) }

                // With reactions enabled and a strip present, show the
                // reaction row; otherwise fall back to the likes block.
                val strip = suggestion.strip
                // Reactions need both the flag and a strip. With the flag on and no strip, the
                // likes block is shown. A non-suggester member in that case has no footer button
                // but can still like from this row.
                if (state.reactions && strip != null) {
                    SuggestionReactionsRow(
                        totals = strip.reactions.map {
                            SuggestionReactionTotal(it.emoji, it.count, it.mine)
                        },
                        onReact = { emoji -> dayActions.onReactToSuggestion(suggestion, emoji) },
                        modifier = Modifier.gutter(),
                    )
                } else {
                    // Like count, the "liked by" line and the like toggle.
                    SuggestionLikes(
                        count = suggestion.likes + when {
                            // The count adjusts for a local toggle the state has not caught up
                            // with yet. Example: likes = 4 with likedByYou = true, then the viewer
                            // unlikes. liked is false, so the row shows 3. Once the state reports
                            // likedByYou = false, the adjustment is 0 and liked is reseeded.
                            liked && !state.likedByYou -> 1
                            // The opposite case: likes = 4 with likedByYou = false, then the
                            // viewer likes. The row shows 5.
                            !liked && state.likedByYou -> -1
                            else -> 0
                        },
                        likedBy = state.likedBy?.resolve(),
                        liked = liked,
                        // The suggester's toggle does nothing.
                        onToggle = if (state.isMine) ({ _ -> }) else onToggleLike,
                        modifier = Modifier.gutter(),
                    )
                }

                // Comment thread and composer for viewers who can comment.
                if (state.canComment) {
                    // The thread is hidden when there are no comments, but the composer below is
                    // always shown to viewers who can comment.
                    if (state.comments.isNotEmpty()) {
                        SuggestionComments(
                            comments = state.comments.map {
                                SuggestionComment(it.author.resolve(), it.time.resolve(), it.text)
                            },
                        )
                    }
                    // A comment error sits between the thread and the composer, apart from the
                    // sheet-level error.
                    state.commentError?.let { SheetError(it.resolve()) }
                    CommentField(
                        value = state.commentDraft,
                        onValueChange = actions.onCommentChange,
                        // A blank draft is a no-op.
                        onSend = {
                            if (state.commentDraft.isNotBlank()) {
                                // This sends the draft held in state, not a local copy. The field
                                // shows only what the caller feeds back through onCommentChange.
                                // Whitespace-only drafts count as blank. The text is sent
                                // untrimmed.
                                actions.onComment(state.commentDraft)
                            }
                        },
                        modifier = Modifier.gutter(),
                        // Disabled while a comment is sending.
                        canSend = state.commentSending == false,
                    )
                }

                // Muted guidance line under the content.
                Text(
                    text = suggestionNote(state.isAdmin, state.insteadOf, state.slot).resolve(),
                    modifier = Modifier.gutter(),
                    color = VelnoTraTheme.colors.textTertiary,
                    style = VelnoTraTheme.typography.caption,
                )

                VelnoTraDivider()
            }
        },
    )
}

/**
 * Inline error notice used inside the sheets, with an alert icon in the
 * neutral tone.
 */
@Composable
private fun SheetError(text: String) {
    InlineNotice(
        title = text,
        icon = VelnoTraIcons.Alert,
        tone = NoticeTone.Neutral,
        modifier = Modifier.gutter(),
    )
}

/**
 * Result after a decision: the day plan with an optional transient toast; a
 * `null` toast shows the plain plan.
 */
@Composable
fun SuggestOutcomeScreen(
    state: SuggestOutcomeUiState,
    modifier: Modifier = Modifier,
    actions: DayPlanActions = DayPlanActions(),
) {
    // Read once so the let below captures a stable value. A null toast passes a null overlay.
    val toast = state.toast
    DayPlanScreen(
        state = state.day,
        modifier = modifier,
        actions = actions,
        overlay = toast?.let {
            {
                // OutcomeToast extends BoxScope, so the overlay lambda runs with a BoxScope
                // receiver. That is why the toast can align itself inside the plan.
                OutcomeToast(it)
            }
        },
    )
}

@Composable
private fun BoxScope.OutcomeToast(toast: SuggestOutcomeUiState.Toast) {
    // Keyed on the toast, so the message is built again only when a toast that compares unequal
    // arrives.
    val message = remember(toast) {
        ToastMessage(
            text = toast.title,
            // An X for a decline, a check otherwise.
            icon = if (toast.declined) VelnoTraIcons.X else VelnoTraIcons.Check,
            detail = toast.detail,
        )
    }
    // Bottom-center, above the navigation bar and clear of the bottom bar.
    VelnoTraToast(
        message = message,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .navigationBarsPadding()
            .padding(horizontal = VelnoTraTheme.spacing.gutter)
            .padding(
                bottom = VelnoTraTheme.spacing.bottomBarClearance -
                    VelnoTraTheme.spacing.sm,
            ),
    )
}

// region Previews

@VelnoTraScreenPreviews
@Composable
private fun SuggestPickPreview() = VelnoTraTheme {
    SuggestPickScreen(state = SuggestSamples.pick)
}

@VelnoTraScreenPreviews
@Composable
private fun SuggestDecidePreview() = VelnoTraTheme {
    // The admin state covers the Decline/Accept footer.
    SuggestionDetailScreen(state = SuggestSamples.decide)
}

@VelnoTraScreenPreviews
@Composable
private fun SuggestMemberViewPreview() = VelnoTraTheme {
    // The member state covers the member footer branches and the waiting status.
    SuggestionDetailScreen(state = SuggestSamples.memberView)
}

@VelnoTraScreenPreviews
@Composable
private fun SuggestSentPreview() = VelnoTraTheme {
    SuggestOutcomeScreen(state = SuggestSamples.sent)
}

@VelnoTraScreenPreviews
@Composable
private fun SuggestAdminDeclinedPreview() = VelnoTraTheme {
    SuggestOutcomeScreen(state = SuggestSamples.adminDeclined)
}

// endregion
