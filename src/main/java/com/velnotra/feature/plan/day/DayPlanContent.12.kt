package com.velnotra.feature.plan.day

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.LinearProgress
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.meal.CollapsedSummaryCard
import com.velnotra.designsystem.component.meal.EmptyWeekDoor
import com.velnotra.designsystem.component.meal.WeekNavigator
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.model.text.resolve

// This file shows part of the day plan screen. It holds the body that fills the scaffold
// with the week's lazy list: header, filter, progress, notices, status and the day cards.
// Used here, declared in other parts:
//   @Composable fun PlanHeader(title: String, onToday: (() -> Unit)?, weekNumber: Long?, integer: Int?, onShowDay: (Int) -> Unit)
//   @Composable fun PlanPhotoUnderClock(list: LazyListState)
//   @Composable private fun WeekDay(day: PlanDay, index: Int, uiState: WeekPlanUiState, actions: WeekPlanActions)
@Composable
internal fun WeekPlanContent(
    uiState: WeekPlanUiState,
    actions: WeekPlanActions,
    modifier: Modifier = Modifier,
) {
    // The list state is created here rather than inside ScreenColumn so that PlanPhotoUnderClock,
    // drawn later in the same Box and therefore on top, reads the same scroll position as the
    // list.
    val lazyListState = rememberLazyListState()

    Scaffold(
        containerColor = VelnoTraTheme.colors.background,
        topBar = {},
        modifier = modifier.fillMaxSize(),
    ) { scaffoldPadding ->
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
        // Only the bottom inset goes into contentPadding, so rows can scroll into that area. The
        // top inset is applied as padding on the whole column. The content lambda is remembered on
        // uiState and actions, so it is rebuilt only when one of them changes.
        ScreenColumn(
            contentPadding = PaddingValues(bottom = scaffoldPadding.calculateBottomPadding()),
            modifier = Modifier
                .padding(top = scaffoldPadding.calculateTopPadding()),
            listState = lazyListState,
            refreshState = uiState.refresh,
            onRefresh = actions.onRefresh,
            refreshDetail = stringResource(R.string.plan_refresh_detail),
            content = remember<LazyListScope.() -> Unit>(uiState, actions) {
                {
                    // Scrolling header
                    item {
                        // onToday is null whenever showToday is false. onShowDay forwards only
                        // index 0 and ignores every other index.
                        PlanHeader(
                            title = uiState.title.resolve(),
                            onToday = actions.onToday.takeIf { uiState.showToday },
                            weekNumber = uiState.weekNumber,
                            integer = 1,
                            onShowDay = remember(actions) {
                                { index: Int -> if (index == 0) actions.onShowDay() }
                            },
                        )
                    }
                    // A null or zero count adds no filter item.
                    uiState.suggestionsCount
                        ?.takeIf { it > 0 }
                        ?.let { suggestionsCount ->
                            item(key = "filter") {
                                FilterBanner(
                                    suggestionsCount = suggestionsCount,
                                    onApplyFilter = actions.onApplyFilter,
                                    onOpenOrderPlan = actions.onOpenOrderPlan,
                                )
                            }
                        }
                    // Sticky week bar. The opaque background keeps day rows from
                    // showing through while pinned.
                    stickyHeader(key = "week") {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(VelnoTraTheme.colors.background)
                                .gutter()
                                .padding(vertical = VelnoTraTheme.spacing.xs),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                        ) {
                            // The progress text is resolved once and used for both the navigator's
                            // label and the bar's content description, so screen readers hear the
                            // same text that is shown.
                            val progressText = weekProgress(uiState.planned, uiState.total).resolve()
                            WeekNavigator(
                                rangeLabel = uiState.rangeLabel.resolve(),
                                progressText = progressText,
                                onPrevious = actions.onPreviousWeek,
                                onNext = actions.onNextWeek,
                                weekNumber = uiState.weekNumber,
                            )
                            // Week-planned proportion
                            LinearProgress(
                                progress = if (uiState.total != 0) {
                                    // The zero check avoids dividing by zero; a week with total 0
                                    // shows an empty bar. For example, planned 3 of total 7 gives
                                    // about 0.43.
                                    uiState.planned.toFloat() / uiState.total
                                } else 0f,
                                contentDescription = progressText,
                            )
                        }
                    }
                    uiState.notice?.let { notice ->
                        item(key = "notice") {
                            NoticeCard(
                                notice = notice,
                                onOpenOrderPlan = actions.onOpenOrderPlan,
                            )
                        }
                    }
                    (uiState.status as? PlanLoadStatus.Loading)?.let { loading ->
                        item(key = "status") {
                            SkeletonGroup(
                                message = loading.label.resolve(),
                                modifier = Modifier.gutter(),
                            ) {
                                WeekSkeleton()
                            }
                        }
                    }
                    (uiState.status as? PlanLoadStatus.Failed)?.let { failed ->
                        item(key = "status") {
                            ErrorState(
                                title = failed.title.resolve(),
                                body = failed.body.resolve(),
                                modifier = Modifier.gutter(),
                                onRetry = actions.onRetry.takeIf { failed.retryable },
                            )
                        }
                    }
                    // Loading and Failed both use the key "status". They cannot clash because
                    // status holds only one value at a time. Day cards are added only when status
                    // is Ready. Lazy list keys must be unique, so day.on strings must not repeat.
                    if (uiState.status == PlanLoadStatus.Ready) {
                        // Each day is its own lazy item
                        itemsIndexed(
                            items = uiState.days,
                            key = { _, day -> day.on.toString() },
                        ) { index, day ->
                            // A fully eaten past day collapses into a one-line summary
                            // unless expanded; today and incomplete days stay expanded
                            val isCollapsed = !day.isToday &&
                                day.meals.isNotEmpty() &&
                                day.meals.all { it.eaten } &&
                                index !in uiState.expandedPastDays
                            // The isNotEmpty check matters because all { } on an empty list is
                            // true. Without it, a past day with no meals would collapse. Expansion
                            // is tracked by position through expandedPastDays, not by date.
                            if (isCollapsed) {
                                // The meal count is passed both as the plural quantity and as the
                                // format argument. For example, 3 meals picks the plural form for
                                // 3 and fills in 3. The toggle lambda is remembered per actions
                                // and index.
                                CollapsedSummaryCard(
                                    title = day.shortName.resolve(),
                                    summary = pluralStringResource(
                                        R.plurals.plan_week_day_eaten,
                                        day.meals.size, day.meals.size,
                                    ),
                                    actionLabel = stringResource(R.string.plan_show),
                                    onAction = remember(actions, index) {
                                        { actions.onTogglePastDay(index) }
                                    },
                                    modifier = Modifier.gutter(),
                                )
                            } else {
                                WeekDay(
                                    day = day,
                                    index = index,
                                    uiState = uiState,
                                    actions = actions,
                                )
                            }
                        }
                    }
                    // This card does not depend on the load status, so it can appear while loading
                    // or after a failure. The detail text is pluralised on the total.
                    if (uiState.showPlannerDoors && uiState.nextWeekEmpty) {
                        item {
                            EmptyWeekDoor(
                                title = stringResource(R.string.plan_week_empty_title),
                                detail = pluralStringResource(
                                    R.plurals.plan_week_empty_detail,
                                    uiState.total, uiState.total,
                                ),
                                actionLabel = stringResource(R.string.plan_week_empty_action),
                                onAction = actions.onSuggestAPlan,
                                modifier = Modifier.gutter(),
                            )
                        }
                    }
                }
            },
        )
        // Photo overlay drawn above the list, tied to its scroll state.
        PlanPhotoUnderClock(lazyListState)
        }
    }
}
