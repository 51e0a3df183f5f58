package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.foundation.DividedList
import com.velnotra.designsystem.component.grocery.GrocerySummaryCard
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.resolve

@Composable
fun GroceryDoneScreen(
    state: GroceryDoneState,
    modifier: Modifier = Modifier,
    actions: GroceryActions = GroceryActions(),
    refreshState: RefreshState = RefreshState(),
) {
    VelnoTraScaffold(modifier = modifier) { contentPadding ->
        ScreenColumn(
            contentPadding = contentPadding,
            refresh = refreshState,
            onRefresh = actions.onRefresh,
            refreshDescription = stringResource(R.string.grocery_refresh_detail),
            verticalSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
        ) {
            item { GroceryHeader(state.title.resolve()) }
            doneBody(state, actions)
        }
    }
}

private fun LazyListScope.doneBody(state: GroceryDoneState, actions: GroceryActions) {
    // Summary card: "nothing left" once everything is bought, otherwise the count still to buy.
    item(key = "summary") {
        val label = when {
            // Using >= rather than == makes a bought count above the total still read as nothing
            // left, and it keeps the else branch's count positive.
            state.bought >= state.total -> stringResource(R.string.grocery_nothing_left)
            else -> {
                val notBought = state.total - state.bought
                // The count is passed twice: once to pick the plural form and once as the format
                // argument. For example, total 12 and bought 9 gives 3.
                pluralStringResource(R.plurals.grocery_not_bought, notBought, notBought)
            }
        }
        GrocerySummaryCard(
            bought = state.bought,
            total = state.total,
            label = label,
            framing = state.detail.resolve(),
            modifier = Modifier.gutter(),
        )
    }

    // Optional sections add their item only when present. Fixed keys let the list keep each item's
    // identity when a section above it appears or disappears, so keys here must stay unique.
    state.notice?.let { item(key = "notice") { Notice(notice = it, actions = actions) } }
    state.readyMeal?.let { meal ->
        item(key = "ready") {
            InlineNotice(
                title = meal.title.resolve(),
                detail = meal.detail.resolve(),
                icon = VelnoTraIcons.utensils,
                action = NoticeAction.Arrow(meal.actionLabel.resolve(), actions.onOpenReadyMeal),
                modifier = Modifier.gutter(),
            )
        }
    }

    item(key = "aisles") {
        // The whole aisle list is one lazy item, so all its rows are composed together rather than
        // on scroll.
        DividedList(
            items = state.aisles,
            modifier = Modifier.gutter(),
        ) { index, aisle ->
            DoneAisleRow(actions = actions, state = state, index = index, aisle = aisle)
        }
    }

    // The clear button and its note appear only when the state allows finishing.
    if (state.canFinish) {
        item(key = "finish") {
            Column(
                modifier = Modifier.gutter(),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
            ) {
                PrimaryButton(
                    text = stringResource(R.string.grocery_clear),
                    onClick = actions.onClearList,
                    icon = VelnoTraIcons.refresh,
                    modifier = Modifier.fillMaxWidth(),
                )
                // As with the summary, the count both selects the plural form and fills its
                // placeholder.
                FootNote(
                    pluralStringResource(
                        R.plurals.grocery_clear_note,
                        state.alwaysHaveCount,
                        state.alwaysHaveCount,
                    ),
                    highlight = false,
                )
            }
        }
    }
}
