package com.velnotra.feature.plan.day

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.velnotra.designsystem.component.feedback.ToastHostState

/**
 * 일간 계획(Day) 화면 entry — [state] 를 [DayPlanContent] 로 그대로 넘긴다.
 * [actions] 는 효과 콜백, [overlay] 는 선택 소켓, [toastState] 는 토스트 호스트 상태.
 */
@Composable
fun DayPlanScreen(
    state: DayPlanUiState,
    modifier: Modifier = Modifier,
    actions: DayPlanActions = DayPlanActions(),
    overlay: (@Composable BoxScope.() -> Unit)? = null,
    toastState: ToastHostState? = null,
) = DayPlanContent(
    state,
    modifier,
    actions,
    overlay,
    toastState,
)

/** 주간 계획(Week) 화면 entry — [DayPlanScreen] 과 같은 구성으로 [WeekPlanContent] 를 그린다. */
@Composable
fun WeekPlanScreen(
    state: WeekPlanUiState,
    modifier: Modifier = Modifier,
    actions: WeekPlanActions = WeekPlanActions(),
    overlay: (@Composable BoxScope.() -> Unit)? = null,
    toastState: ToastHostState? = null,
) = WeekPlanContent(
    state,
    modifier,
    actions,
    overlay ?: {},
    toastState,
)
