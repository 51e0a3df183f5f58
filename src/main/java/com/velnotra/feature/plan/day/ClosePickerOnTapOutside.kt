package com.velnotra.feature.plan.day

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Picker의 dismiss-on-outside 정책 — [anchor] 밖에서 발생한 첫 press 에서 [close].
 *
 * 1. **닫기** — Picker 가 열려 있고([isOpen]) 첫 down 이 [anchor] 밖이면 그 down 을 소비하고 닫는다.
 * 2. **삼킴** — 이후 이벤트의 모든 change 를 `consume` 하며, `pressed` 인 포인터가 하나도 남지 않을
 *    때까지 계속 소비한다.
 *
 * 모든 이벤트는 [PointerEventPass.Initial] 단계에서 받는다.
 */
internal suspend fun AwaitPointerEventScope.closesPickerOnTapOutside(
    isOpen: () -> Boolean,
    anchor: PickerAnchor,
    close: () -> Unit,
) {
    // The Initial pass runs before children, and requireUnconsumed = false still catches a down a
    // child already consumed.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    if (!isOpen() || anchor.contains(down.position)) return
    down.consume()
    close()
    var event = awaitPointerEvent(pass = PointerEventPass.Initial)
    while (true) {
        // Children see every later change as consumed, so the release of the closing tap is not
        // treated as their own tap.
        event.changes.forEach { it.consume() }
        if (event.changes.none { it.pressed }) return
        event = awaitPointerEvent(pass = PointerEventPass.Initial)
    }
}
