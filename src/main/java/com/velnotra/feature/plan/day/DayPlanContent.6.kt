package com.velnotra.feature.plan.day

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.slideAlong
import com.velnotra.designsystem.component.meal.DayStrip
import com.velnotra.designsystem.component.meal.PlanProgressLine
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R

// This file holds part of the day plan screen: the sticky week header with its
// day strip and progress line, the notice row, and one page of the day pager.
// It relies on the members below, which are declared elsewhere in the file:
//
// @Composable private fun DayBody(state: DayPlanUiState, actions: DayPlanActions, anchor: PickerAnchor, rows: DishRows, active: Boolean)
// @Composable private fun pillsOf(state: DayPlanUiState): List<DayPillUi>
// private fun getWeekNumber(state: DayPlanUiState): Long
// @Composable fun NoticeFor(notice: PlanNotice, onAction: () -> Unit, onDismiss: () -> Unit)
@Composable
fun DayPlanContent(
    uiState: DayPlanUiState,
    active: Boolean,
    pager: DayPager,
    anchor: PickerAnchor,
    rows: DishRows,
    actions: DayPlanActions,
    modifier: Modifier = Modifier,
) {
    val motion = VelnoTraTheme.motion
    val loading = uiState.status == PlanLoadStatus.Loading
    val listState = pager.list
    // Header collapse fraction: 0 while expanded, 1 once the list has scrolled past the header.
    val scale = remember {
        derivedStateOf {
            val firstVisible = listState.layoutInfo.visibleItemsInfo.firstOrNull()
            // Worked example: with the header item's offset at -HEADER_COLLAPSE_DISTANCE_PX / 2,
            // collapse is 0.5; any larger scroll clamps to 1.
            when {
                // While loading, the header stays fully expanded whatever the scroll position.
                loading -> 0f
                firstVisible == null -> 0f
                // Once the header item is no longer first, the list is past it, so it counts as
                // fully collapsed.
                firstVisible.index != 0 -> 1f
                else -> -firstVisible.offset.toFloat() / HEADER_COLLAPSE_DISTANCE_PX
            }.coerceIn(0f, 1f)
        }
    }

    Column {
        val collapse by scale
        val day = uiState.day
        val notice = uiState.notice
        val isConfirmed = uiState.status == PlanLoadStatus.Ready
        // Scrolling is enabled only once the plan is Ready.
        LazyColumn(
            state = listState,
            userScrollEnabled = isConfirmed,
            modifier = Modifier.gutter().clipToBounds().then(modifier),
            contentPadding = PaddingValues(bottom = VelnoTraTheme.spacing.xl),
        ) {
            stickyHeader(key = "header") {
                // The opaque background hides list items scrolling beneath the sticky header;
                // vertical padding grows from 0 to sm as it collapses.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(VelnoTraTheme.colors.background)
                        .gutter()
                        .padding(
                            top = VelnoTraTheme.spacing.sm * collapse,
                            bottom = VelnoTraTheme.spacing.sm * collapse,
                        ),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // The content is keyed by week number, so picking another day in the same week
                    // does not animate; a week change slides forward when the new week is later.
                    AnimatedContent(
                        targetState = uiState,
                        transitionSpec = {
                            slideAlong(getWeekNumber(targetState) > getWeekNumber(initialState), motion, active)
                        },
                        label = "days",
                        contentKey = { getWeekNumber(it) },
                    ) { s ->
                        val weekRange = s.weekRange
                        // weekRange comes from this content's own state, so while a transition
                        // runs the outgoing strip still picks within its own week.
                        DayStrip(
                            pillsOf(s),
                            s.selectedDayIndex,
                            actions.onSelectDay,
                            collapse = collapse,
                            pick = { pager.pick(weekRange) },
                        )
                    }
                    PlanProgressLine(
                        day.plannedCount,
                        day.meals.size,
                        Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
                        animate = uiState.status == PlanLoadStatus.Ready,
                    )
                }
            }

            if (notice != null) {
                item(key = "notice") {
                    NoticeFor(notice, actions.onNoticeAction, actions.onDismissNotice)
                }
            }

            item(key = "pager") {
                HorizontalPager(state = pager.state) { page ->
                    val state = pager.dayAt(page)
                    // Unbounded top-aligned height lets each page measure its full content, and
                    // that height is reported to the pager.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(Alignment.Top, unbounded = true)
                            // Report each page's height so the pager can size itself.
                            .onSizeChanged { size -> pager.measured(page, size.height) },
                    ) {
                        // A page without a loaded day shows a skeleton.
                        if (state == null) {
                            SkeletonGroup(
                                stringResource(R.string.plan_day_loading),
                                Modifier.gutter(),
                            ) { }
                        } else {
                            // Only the target page gets the real rows and the active flag; other
                            // pages get rows with expanded set to false, so an off-screen day
                            // never shows expanded rows.
                            DayBody(
                                state,
                                actions,
                                anchor,
                                if (page == pager.target) rows else rows.copy(expanded = false),
                                page == pager.target,
                            )
                        }
                    }
                }
            }
        }
    }
}
