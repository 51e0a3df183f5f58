package com.velnotra.feature.grocery.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.theme.VelnoTraTheme
import kotlinx.coroutines.launch

@Composable
internal fun GroceryWeeksScreen(
    weeks: List<GroceryWeekState>,
    refreshState: RefreshState,
    actions: GroceryActions,
) {
    val pagerState = rememberPagerState(pageCount = { weeks.size })
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val pageSpec = remember { tween<Float>() }

    // Moves the pager to another week, ignoring indices outside the list.
    val step: (Int) -> Unit = remember(weeks, scope, pagerState, pageSpec) {
        { index ->
            if (index >= 0 && index < weeks.size) {
                scope.launch { pagerState.animateScrollToPage(index, animationSpec = pageSpec) }
            }
        }
    }

    var query by remember { mutableStateOf("") }

    // One scroll state per week, kept across pager pages.
    val listStates = remember { HashMap<String, LazyListState>() }
    // Keyed by week key so each week's scroll position survives page changes.
    fun listOf(week: GroceryWeekState): LazyListState =
        listStates.getOrPut(week.key) { LazyListState() }

    var headerHeight by remember { mutableIntStateOf(0) }
    var pinnedBarHeight by remember { mutableIntStateOf(0) }

    val current = pagerState.currentPage
    val settledPage = pagerState.settledPage
    // weeks must not be empty: with no pages currentPage is 0 and this lookup throws.
    val week = weeks[current]
    val listState = listOf(week)

    // Pixels the header has moved up, capped at its height. With headerHeight 200, an offset of 80
    // gives 80, and an offset of 300 or any later first item gives 200.
    val collapse by remember(listState) {
        derivedStateOf {
            if (listState.firstVisibleItemIndex > 0) {
                headerHeight
            } else {
                listState.firstVisibleItemScrollOffset.coerceAtMost(headerHeight)
            }
        }
    }
    // The height check keeps this false before the header is measured, when collapse and
    // headerHeight are both 0.
    val pinned by remember { derivedStateOf { headerHeight > 0 && collapse >= headerHeight } }
    val statusAlpha by animateFloatAsState(if (pinned) 1f else 0f, label = "statusAlpha")

    val switchView: (GroceryView) -> Unit = remember(week, actions, listState, scope) {
        { v ->
            // The items start after the leading rows; a notice adds one more row.
            val firstItem = (if (week.list?.notice != null) 1 else 0) + 2
            actions.onViewChange(v)
            if (listState.firstVisibleItemIndex >= firstItem) {
                // The negative offset leaves the first item just below the pinned bar. A list that
                // has not yet reached that item keeps its position.
                scope.launch { listState.scrollToItem(firstItem, -pinnedBarHeight) }
            }
        }
    }

    Scaffold(containerColor = VelnoTraTheme.colors.background) { padding ->
        Box(modifier = Modifier.fillMaxSize()) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
                userScrollEnabled = false,
                key = { weeks[it].key },
            ) { page ->
                val pageWeek = weeks[page]
                WeekPage(
                    pageWeek,
                    listOf(pageWeek),
                    padding,
                    actions,
                    { query = it },
                    if (page == settledPage) refreshState else RefreshState(),
                    with(density) { headerHeight.toDp() },
                )
            }

            // Shows the week being animated to rather than the one being left.
            val target = pagerState.targetPage.coerceIn(weeks.indices)
            WeekHeader(
                weeks[target],
                target,
                if (current > 0) { { step(current - 1) } } else null,
                if (current < weeks.lastIndex) { { step(current + 1) } } else null,
                Modifier
                    .padding(top = padding.calculateTopPadding())
                    .onSizeChanged { headerHeight = it.height }
                    .graphicsLayer {
                        translationY = -collapse.toFloat()
                        // Same condition as pinned, so the header disappears as the pinned bar
                        // takes over.
                        alpha = if (headerHeight > 0 && collapse >= headerHeight) 0f else 1f
                    },
            )

            // Covers the status bar area once the header has scrolled away.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(padding.calculateTopPadding())
                    .graphicsLayer { alpha = statusAlpha }
                    .background(VelnoTraTheme.colors.background),
            )

            PinnedWeekBar(
                pinned,
                week,
                if (current > 0) { { step(current - 1) } } else null,
                if (current < weeks.lastIndex) { { step(current + 1) } } else null,
                switchView,
                Modifier.onSizeChanged { pinnedBarHeight = it.height },
            )
        }
    }
}
