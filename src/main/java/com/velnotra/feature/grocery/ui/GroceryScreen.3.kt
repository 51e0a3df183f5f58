package com.velnotra.feature.grocery.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.FloatingActionPill
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.grocery.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter

@Composable
fun GroceryWeeksScreen(
    weeks: List<GroceryWeekState>, selectedWeek: Int, modifier: Modifier = Modifier, actions: GroceryActions = GroceryActions(), sheet: GrocerySheet? = null, state: RefreshState = RefreshState(),
) {
    val pagerState = rememberPagerState(initialPage = selectedWeek) { weeks.size }
    val scope = rememberCoroutineScope()
    val latestOnWeek by rememberUpdatedState(actions.onWeek)
    // Reading the callback through rememberUpdatedState lets this effect outlive changes to
    // actions while still calling the latest onWeek.
    LaunchedEffect(pagerState) { snapshotFlow { pagerState.settledPage }.collect { latestOnWeek(it) } }
    val spec = tween<Float>(380, easing = FastOutSlowInEasing)
    LaunchedEffect(selectedWeek) { if (pagerState.settledPage != selectedWeek && !pagerState.isScrollInProgress) pagerState.animateScrollToPage(selectedWeek, animationSpec = spec) }
    val onWeekSelected: (Int) -> Unit = { scrollToWeek(weeks, scope, pagerState, spec, it) }
    val usedInState = rememberSaveable { mutableStateOf<String?>(null) }
    // Holds one list state per week key, so each page keeps its own scroll position while the user
    // pages.
    val lists = remember { HashMap<String, LazyListState>() }
    // weeks must not be empty, because coerceIn throws on the empty range 0..-1. Clamping covers
    // currentPage running past a shrunken list.
    val currentIndex = pagerState.currentPage.coerceIn(weeks.indices)
    val currentWeek = weeks[currentIndex]
    val listState = listStateFor(lists, currentWeek)
    // The add button stays expanded while the list sits near its top.
    val atTop by remember(listState) { derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < 24 } }
    // In the List phase, pinning starts one item later than in other phases.
    val phaseOffset = if (currentWeek.phase == GroceryPhase.List) 2 else 1
    val pinned = remember(listState, phaseOffset) { derivedStateOf { listState.firstVisibleItemIndex >= phaseOffset } }
    val density = LocalDensity.current
    val headerPx = remember { mutableIntStateOf(0) }
    // Once the first item scrolls away, the offset is taken as the full header height.
    val scrollOffset = remember(listState) { derivedStateOf { if (listState.firstVisibleItemIndex == 0) listState.firstVisibleItemScrollOffset else headerPx.intValue } }
    val headerPxNow = headerPx.intValue
    val toPx = with(density) { 24.dp.toPx() }
    // For example, at density 2, 24.dp is 48px, so an offset of 24px gives 0.5.
    val collapseFraction = remember(listState) { derivedStateOf { if (listState.firstVisibleItemIndex > 0) 1f else (listState.firstVisibleItemScrollOffset / toPx).coerceIn(0f, 1f) } }

    // Tracking starts only when a scroll begins, and collectLatest drops the previous run. The key
    // restarts it when the header height changes.
    LaunchedEffect(listState, headerPxNow) { snapshotFlow { listState.isScrollInProgress }.filter { it }.collectLatest { trackHeaderPx(listState, headerPx, it) } }

    LaunchedEffect(pagerState) {
        // drop(1) skips the initial settled page, so only real page changes sync the list states.
        snapshotFlow { pagerState.settledPage }.drop(1).collect(syncListStates(weeks, lists))
    }
    LaunchedEffect(pagerState, weeks.size) {
        snapshotFlow {
            val page = pagerState.currentPage
            val pageList = weeks.getOrNull(page)?.let { lists[it.key] }
            Triple(page, pageList?.firstVisibleItemIndex ?: 0, pageList?.firstVisibleItemScrollOffset ?: 0)
        }.collect(restorePosition(weeks, lists))
    }
    val scrollRequest = remember { mutableIntStateOf(0) }

    val onView: (GroceryView) -> Unit = remember(currentWeek, actions, listState, scope) {
        { view -> handleGroceryView(currentWeek, actions, listState, scope, scrollRequest, view) }
    }
    val rowActions = actions.copy(onView = onView)
    val addButton: (@Composable () -> Unit)? = if (currentWeek.canAdd && currentWeek.phase == GroceryPhase.List) {
        { FloatingActionPill(text = stringResource(R.string.grocery_add_item), icon = VelnoTraIcons.plus, onClick = actions.onAddItem, expanded = atTop) }
    } else null

    VelnoTraScaffold(
        modifier = modifier,
        snackbarHost = { GrocerySnackbar() },
        floatingActionButton = addButton,
        bottomSheet = { if (sheet != null) GrocerySheetHost(sheet); UsedInSheet(usedInState.value?.let { k -> currentWeek.list?.let { usedIn(it, k) } }, remember(usedInState) { { usedInState.value = null } }) },
    ) { padding ->
        GroceryWeeksContent(pagerState, weeks, currentIndex, onWeekSelected, scrollOffset, collapseFraction, currentWeek, onView, rowActions, usedInState, selectedWeek, state, density, lists, headerPx, pinned, scrollRequest, padding)
    }
}
