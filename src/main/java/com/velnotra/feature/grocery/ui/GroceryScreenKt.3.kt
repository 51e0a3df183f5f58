package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.EmptyStateSize
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.LoadingState
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.resolve

@Composable
fun GroceryEmptyScreen(
    state: GroceryEmptyState,
    modifier: Modifier = Modifier,
    actions: GroceryActions = GroceryActions(),
    sheet: GrocerySheet? = null,
    refreshState: RefreshState = RefreshState(),
) {
    // sheetHost stays null when there is no sheet. Otherwise the host lambda forwards its receiver
    // with the active sheet.
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = { GroceryBottomBar() },
        sheetHost = sheet?.let { activeSheet -> { GrocerySheetHost(this, activeSheet) } },
    ) { innerPadding ->
        ScreenColumn(
            padding = innerPadding,
            topSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
            refreshState = refreshState,
            onRefresh = actions.onRefresh,
            refreshDetail = stringResource(R.string.grocery_refresh_detail),
            content = remember(state, actions) {
                {
                    item { GroceryHeader(state.title.resolve()) }
                    emptyBody(state, actions)
                }
            },
        )
    }
}

/** Notice, loading/error status, the empty hero and, when adding is allowed, the always-have strip. */
private fun LazyListScope.emptyBody(
    state: GroceryEmptyState,
    actions: GroceryActions,
) {
    // Item keys ("notice", "status", "empty", "always-have") must stay distinct within this list.
    // Both status branches can share "status" because only one of them is ever emitted.
    state.notice?.let { item(key = "notice") { Notice(it, actions) } }
    when (val status = state.status) {
        GroceryStatus.Loading ->
            item(key = "status") {
                LoadingState()
            }
        is GroceryStatus.Failed ->
            item(key = "status") {
                // onRetry is passed only when the failure is retryable; otherwise null is passed,
                // so no retry handler is given.
                ErrorState(
                    heading = status.title.resolve(),
                    body = status.body.resolve(),
                    modifier = Modifier.gutter(),
                    onRetry = actions.onRetry.takeIf { status.retryable },
                )
            }
        // Ready adds no status row. The empty hero below takes its place, so Loading and Failed
        // never show the hero.
        GroceryStatus.Ready -> Unit
    }
    if (state.status == GroceryStatus.Ready) {
        item(key = "empty") {
            EmptyState(
                icon = VelnoTraIcons.basket,
                heading = state.heading.resolve(),
                body = state.body.resolve(),
                modifier = Modifier.padding(
                    start = VelnoTraTheme.spacing.sm,
                    top = VelnoTraTheme.spacing.xxxl,
                    end = VelnoTraTheme.spacing.sm,
                ),
                size = EmptyStateSize.Hero,
                primaryAction = state.buildLabel?.resolve()?.let {
                    // The build-from-plan button appears only when buildLabel is non-null.
                    EmptyAction(it, actions.onBuildFromPlan, icon = VelnoTraIcons.listCheck)
                },
                secondaryAction = if (state.canAdd) {
                    EmptyAction(stringResource(R.string.grocery_add_yourself), actions.onAddItem, VelnoTraIcons.plus)
                } else {
                    null
                },
            )
        }
    }
    // The always-have strip uses the same gate as the add action, so it never shows while loading
    // or failed.
    if (state.status == GroceryStatus.Ready && state.canAdd) {
        item(key = "always-have") {
            InlineNotice(
                title = stringResource(R.string.grocery_always_have_title),
                modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xxl),
                message = state.alwaysHaveLine.resolve(),
                icon = VelnoTraIcons.grain,
                action = if (state.canEditAlwaysHave) {
                    // The edit chevron needs canEditAlwaysHave on top of canAdd. Without it the
                    // strip is read-only.
                    NoticeAction.Chevron(stringResource(R.string.grocery_always_have_edit), actions.onAlwaysHave)
                } else {
                    null
                },
            )
        }
    }
}
