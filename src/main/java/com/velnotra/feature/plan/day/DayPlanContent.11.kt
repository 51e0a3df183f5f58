package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.rememberToastHostState
import com.velnotra.designsystem.component.meal.SuggestionRow
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.Suggestion
import com.velnotra.model.text.resolve
import com.velnotra.model.text.youAsName

@Composable
private fun SuggestionFor(
    suggestion: Suggestion,
    slot: MealSlot,
    pending: Boolean,
    state: DayPlanUiState,
    actions: DayPlanActions,
) {
    // Family suggestions come with their own strip.
    if (suggestion.strip != null) {
        // Family suggestions are drawn by the strip alone, so none of the row's label, action or
        // status rules below apply to them.
        FamilySuggestionStrip(suggestion, slot, state.isAdmin, actions)
        return
    }
    // Checked before the admin flag, so your own suggestion offers withdraw even when you are the
    // admin.
    val you = suggestion.by.isYou
    val who = if (you) youAsName.resolve() else suggestion.by.firstName
    SuggestionRow(
        who,
        suggestion.dish.name,
        suggestionByline(suggestion).resolve(),
        actionLabel = stringResource(
            if (you) {
                R.string.plan_suggestion_withdraw
            } else if (state.isAdmin) {
                R.string.plan_suggestion_accept
            } else {
                R.string.plan_suggestion_like
            },
        ),
        onAction = remember(you, state, actions, slot, suggestion) {
            {
                // This order must match the label chosen above, or the button text and its action
                // will disagree.
                when {
                    you -> actions.onWithdrawSuggestion(slot, suggestion)
                    state.isAdmin -> actions.onAcceptSuggestion(slot, suggestion)
                    else -> actions.onLikeSuggestion(slot, suggestion)
                }
            }
        },
        onOpen = remember(actions, slot, suggestion) {
            { actions.onOpenSuggestion(slot, suggestion) }
        },
        status = when {
            // Your own suggestion always waits on an admin, even if you are one.
            you -> stringResource(R.string.plan_suggestion_waiting_admin)
            // Admins see "waiting on you" when any flag is pending or this suggestion is pending.
            state.isAdmin && (state.flagPending || pending) ->
                stringResource(R.string.plan_suggestion_waiting_you)
            else -> null
        },
    )
}

@Composable
fun WeekPlanContent(
    state: WeekPlanUiState,
    modifier: Modifier,
    actions: WeekPlanActions,
    bottomBar: @Composable BoxScope.() -> Unit,
    toastHostState: ToastHostState? = null,
) {
    // The same list state drives the LazyColumn and the at-top check.
    val listState = rememberLazyListState()
    val atTop by rememberAtTop(listState)
    VelnoTraScaffold(
        modifier = modifier,
        topBar = { AppLogoHeader() },
        // The suggest-a-plan pill is not shown on the week screen.
        floatingActionButton = if (false) {
            { SuggestAPlanPill(actions.onSuggestAPlan, atTop) }
        } else {
            null
        },
        toastHostState = toastHostState ?: rememberToastHostState(),
        bottomBar = bottomBar,
    ) { padding ->
        LazyColumn(
            state = listState,
            modifier = Modifier.padding(padding),
            // Room below the last card; side gutters come from Modifier.gutterContent().
            contentPadding = PaddingValues(
                bottom = VelnoTraSpacing.Card + 60.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item {
                WeekStrip(
                    cells = state.weekCells,
                    onPickDay = actions.onPickDay,
                    modifier = Modifier.gutterContent(),
                    storageKey = state.weekStartISO,
                )
            }
            item {
                Text(
                    text = stringResource(R.string.dayplan_week),
                    style = VelnoTraType.eyebrow,
                    modifier = Modifier
                        .gutterContent()
                        .padding(top = VelnoTraSpacing.Small),
                )
            }
            // A count of zero or less shows no banner and adds no list item.
            if (state.pendingFlagCount > 0) {
                item {
                    PendingFlagsBanner(
                        count = state.pendingFlagCount,
                        onReview = actions.onReviewFlags,
                        modifier = Modifier.gutterContent(),
                    )
                }
            }
            // Rows are keyed by their ISO date, so each date may appear only once. Compose rejects
            // duplicate keys in a lazy list.
            items(
                items = state.rows,
                key = { it.iso },
            ) { row ->
                WeekRow(
                    row = row,
                    onToggleCook = actions.onToggleCook,
                    busy = state.isLoading,
                    modifier = Modifier.gutterContent(),
                )
            }
        }
    }
}
