package com.velnotra.feature.plan.day

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.foundation.SwipeSide
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.feature.plan.R

// Scroll distance over which the days header shrinks once the list reaches its third item.
private val DaysShrinkDistance = 48.dp

/**
 * Lays out the day plan inside the scaffold. When toastState is null, it falls back to a toast
 * built from state.undoToast.
 */
@Composable
fun DayPlanContent(
    state: DayPlanUiState,
    modifier: Modifier,
    actions: DayPlanActions,
    toastHost: (@Composable BoxScope.() -> Unit)?,
    toastState: ToastHostState? = null,
) {
    val pager = rememberDayPager(state)
    val motion = VelnoTraTheme.motion
    val reducedMotion = rememberReducedMotion()

    // Falls back to the incoming state when the pager holds no day for the current page.
    val activeState = pager.dayAt(pager.pager.currentPage) ?: state
    val day = activeState.day
    val listState = rememberLazyListState()
    rememberAtTop(listState)

    // Anchor of the reaction picker — tap-outside closes it.
    val anchor = remember { PickerAnchor() }
    // 열려 있는 dish row (mutual-exclusive, id,side) — 한 번에 하나만.
    var openDish by remember { mutableStateOf<Pair<String, SwipeSide>?>(null) }
    // 날짜가 바뀌면 열린 스와이프를 닫는다.
    LaunchedEffect(state.dayNumber) { openDish = null }
    // One-time swipe hint; whether it is pending is read once and remembered.
    val hint = rememberDishSwipeHint()
    // Read once so the hint keeps showing for this composition even after shown() clears pending.
    val showSwipeHint = remember { hint.pending }
    // 한 인스턴스의 dish row 스와이프 상태(열림 단일화 + 힌트).
    val rows = DishRows(
        openDish = openDish,
        onOpenDish = remember { { id -> openDish = id } },
        showSwipeHint = showSwipeHint,
        onSwipeHintShown = remember(hint) { hint::shown },
    )

    // 리액션 피커가 열려 있으면 시스템 뒤로가기로는 *피커*만 닫는다.
    val reactionOpen = rememberUpdatedState(state.reactionPickerSlot != null)
    // Held as updated state so the back handler and the tap-outside lambdas always call the latest
    // action without being recreated.
    val onDismissReactionPicker = rememberUpdatedState(actions.onDismissReactionPicker)
    // Back only closes the picker while it is open. Otherwise the system back goes to the next
    // handler.
    BackHandler(enabled = reactionOpen.value) { onDismissReactionPicker.value() }

    // Close the anchored picker when tapping outside it.
    val closeOnTapOutside = modifier.closesPickerOnTapOutside(
        anchor,
        isOpen = remember(reactionOpen) { { reactionOpen.value } },
        close = remember(onDismissReactionPicker) { { onDismissReactionPicker.value() } },
    )

    VelnoTraScaffold(
        modifier = closeOnTapOutside,
        header = {},
        bottomBar = null,
        toastState = toastState ?: rememberAddedToast(state.undoToast),
        overlay = withEmojiPicker(state, actions, toastHost),
    ) { padding ->
        val shrinkPx = with(LocalDensity.current) { DaysShrinkDistance.toPx() }
        // 0 until the third item scrolls, then grows to 1 over DaysShrinkDistance.
        val daysShrink = remember(listState, shrinkPx) {
            // derivedStateOf makes readers update only when the computed fraction changes, not on
            // every scroll pixel. At density 2, shrinkPx is 96, so an offset of 48 px on item 2
            // gives 0.5.
            derivedStateOf {
                if (listState.firstVisibleItemIndex > 2) {
                    1f
                } else if (listState.firstVisibleItemIndex == 2) {
                    (listState.firstVisibleItemScrollOffset / shrinkPx).coerceIn(0f, 1f)
                } else {
                    0f
                }
            }
        }
        Box(Modifier.fillMaxSize()) {
            ScreenColumn(
                contentPadding = PaddingValues(bottom = padding.calculateBottomPadding()),
                modifier = Modifier.padding(top = padding.calculateTopPadding()),
                state = listState,
                refresh = state.refresh,
                onRefresh = actions.onRefresh,
                refreshLabel = stringResource(R.string.plan_refresh_detail),
            ) {
                dayPlanItems(
                    state,
                    day,
                    actions,
                    activeState,
                    daysShrink,
                    motion,
                    reducedMotion,
                    pager,
                    anchor,
                    rows,
                    this,
                )
            }
            // Placed after the column in the Box so it draws above the list.
            PlanPhotoUnderClock(listState)
        }
    }
}
