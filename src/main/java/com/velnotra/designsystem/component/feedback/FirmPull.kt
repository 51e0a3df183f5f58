package com.velnotra.designsystem.component.feedback

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlin.math.min

/**
 * 목록 맨 위에서의 아래 방향 당김을 받아 내는 중첩 스크롤 연결.
 *
 * pre-scroll에는 개입하지 않으므로 보통의 스크롤은 그대로 자식에게 간다.
 * 사용자 입력의 남은 하강만 post-scroll에서 소비한다:
 *  - 스크롤이 일어나기 전에는 [deadZonePx]까지만 소비한다.
 *  - 스크롤이 일어난 뒤에는 남은 하강을 1:1로 모두 소비한다.
 *
 * [onPreFling]에서 상태를 초기화하므로 손을 놓을 때마다 처음부터 다시 센다.
 */
internal class FirmPull(private val deadZonePx: Float) : NestedScrollConnection {

    /** 이번 제스처 동안 자식 스크롤이 일어났으면 true — 이후의 하강을 1:1로 받는다. */
    private var scrolled = false

    /** dead zone으로 소비한 누적 하강(다음 fling까지). */
    private var slack = 0f

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        // Non-user sources such as fling pass through untouched, so only dragging fills the dead
        // zone.
        if (source != NestedScrollSource.UserInput) return Offset.Zero
        // Any child scroll in this gesture switches to 1:1 consumption until the next fling resets
        // it.
        if (consumed.y != 0f) scrolled = true

        // 위로 스크롤 중이거나 소비할 y가 없으면 아무것도 소비하지 않는다.
        if (available.y <= 0f) return Offset.Zero

        return if (scrolled) {
            // 1:1 — 남은 하강을 모두 소비한다.
            Offset(0f, available.y)
        } else {
            // dead zone: 남은 양까지만 소비한다.
            val take = min(available.y, deadZonePx - slack)
            // With deadZonePx 24 and slack 20, available 10 gives take 4; once slack reaches
            // deadZonePx, take is zero.
            if (take <= 0f) Offset.Zero else {
                slack += take
                Offset(0f, take)
            }
        }
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        // 손을 놓는 순간 상태를 초기화하고, fling 속도는 소비하지 않는다.
        scrolled = false
        slack = 0f
        return Velocity.Zero
    }
}
