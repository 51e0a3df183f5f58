package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.resolve

@Composable
private fun WeekPage(
    state: GroceryWeekState,
    listState: LazyListState,
    contentPadding: PaddingValues,
    actions: GroceryActions,
    usedIn: (String) -> Unit,
    refreshState: RefreshState,
    tabHeight: Dp,
) {
    // Like the held tick boxes, the must-have choices are keyed to the week, so switching weeks
    // starts them fresh.
    val choices = rememberMustHaveChoices(state.key)
    // Held tick boxes for this week, reset whenever the week key changes.
    val held = remember(state.key) { mutableStateMapOf<String, Boolean>() }
    val hint = rememberBellHint()
    // No top overlap in the list phase; the other phases overlap by lg + xxs.
    val topOverlap = if (state.phase == GroceryPhase.List) 0.dp else VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs
    // Pull-to-refresh clears this week's held tick boxes before refreshing; there is no
    // refresh handler when the actions carry none.
    val onRefresh = actions.onRefresh?.let { refresh ->
        remember(held, refresh) {
            {
                held.clear()
                refresh()
            }
        }
    }
    val refreshDetail = stringResource(R.string.grocery_refresh_detail)
    // The lambda is rebuilt only when one of these keys changes. Leaving out a value the lambda
    // reads would leave the list drawing stale data.
    val collectionContent: LazyListScope.() -> Unit = remember(
        state,
        actions,
        tabHeight,
        choices,
        held,
        hint,
        usedIn,
    ) {
        {
            // A stable-keyed spacer of tabHeight pushes the first real item below the tab row,
            // whatever the phase.
            item(key = "header") { Spacer(Modifier.fillMaxWidth().height(tabHeight)) }
            when (state.phase) {
                // If the phase and its payload disagree (List with a null list, Done with a null
                // done), only the header spacer is shown.
                GroceryPhase.List -> state.list?.let { listBody(it, actions, choices, held, hint, usedIn) }
                GroceryPhase.Done -> state.done?.let { doneBody(it, actions) }
                GroceryPhase.Empty -> emptyBody(state.empty, actions)
            }
        }
    }
    ScreenColumn(
        contentPadding = contentPadding,
        listState = listState,
        topOverlap = topOverlap,
        refreshState = refreshState,
        onRefresh = onRefresh,
        refreshDetail = refreshDetail,
        collectionContent = collectionContent,
    )
}

// A week page's header: the title above the week switcher.
@Composable
private fun WeekHeader(
    state: GroceryWeekState,
    index: Int,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The gap here is lg + xxs, the same amount the page uses as topOverlap outside the list
    // phase.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs),
    ) {
        ProduceHeader(state.title.resolve())
        WeekSwitcher(state, index, onPrevious, onNext, Modifier.gutter())
    }
}
